/*
 * Checks that the gun holds fire while aimed away and fires once the barrel points at the enemy,
 * using a stub robot with a fixed position, time and cool gun, whose gun heading and turn are
 * plain fields that the gun writes and the test sets.
 */
package theo.simple.gun;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

import theo.simple.enemy.Enemy;

public class LucidGunTest {

	/** A robot at the middle of an 800 x 600 field, facing north, with a cool gun. */
	static class Bot extends AdvancedRobot {
		double gunHeading;
		double gunTurn;
		double firedPower;

		public double getBattleFieldWidth() { return 800; }
		public double getBattleFieldHeight() { return 600; }
		public double getX() { return 400; }
		public double getY() { return 300; }
		public long getTime() { return 10; }
		public double getEnergy() { return 100; }
		public double getGunHeat() { return 0; }
		public double getHeadingRadians() { return 0; }
		public double getGunHeadingRadians() { return gunHeading; }
		public void setTurnGunRightRadians(double radians) { gunTurn = radians; }
		public double getGunTurnRemainingRadians() { return gunTurn; }
		public void setFire(double power) { firedPower = power; }
	}

	@Test
	public void firesOnlyOnceTheGunPointsAtTheTarget() {
		// An enemy 300 px away, one radian to the left of the gun.
		ScannedRobotEvent scan = new ScannedRobotEvent("sample.Walls", 100, -1, 300, 0, 0, false);
		Bot bot = new Bot();
		LucidGun gun = new LucidGun(bot);

		gun.update(new Enemy(bot, scan), scan);
		// The gun heading starts at 0, one radian off the enemy, so no shot yet.
		assertEquals(0, bot.firedPower, 0);

		// With the body facing north, the enemy's absolute bearing is -1 radian, so this aims the
		// barrel at it; 1.8 is the power expected for this 300 px shot.
		bot.gunHeading = Utils.normalAbsoluteAngle(-1);
		gun.update(new Enemy(bot, scan), scan);
		assertEquals(1.8, bot.firedPower, 0);
	}
}
