/*
 * Robocode calls run once to set gun and radar turns loose from the body, start an endless radar
 * spin and then just execute each tick, so the work happens in the event handlers. Each scan makes
 * or updates the one tracked enemy, then updates the surfing movement before the gun.
 */
package theo.simple;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.util.Utils;

import theo.simple.enemy.Enemy;
import theo.simple.gun.LucidGun;
import theo.simple.surf.LucidSurf;

/*
 * The robot Robocode loads: joins the enemy tracking, the gun and the surfing movement
 */

public class Lucid extends AdvancedRobot {

	LucidGun gun;
	LucidSurf surf;

	Enemy enemy;
	List<Enemy> enemyList = new ArrayList<Enemy>();

	public void run() {
		gun = new LucidGun(this);
		surf = new LucidSurf(this);

		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		// Turns until the first scan, which locks the radar on the enemy.
		setTurnRadarRightRadians(Double.POSITIVE_INFINITY);

		while (true) {
			execute();
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		if (enemy == null) {
			enemy = new Enemy(this, e);
			enemyList.add(enemy);
		} else {
			enemy.update(e);
		}

		surf.update(enemy, enemyList, e);
		gun.update(enemy, e);

		// Turning twice the gap between radar and enemy sweeps the beam past the enemy every tick,
		// so the scans keep coming.
		setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(enemy.absBearing - getRadarHeadingRadians()));
	}

	public void onHitByBullet(HitByBulletEvent e) {
		surf.onHit(e.getBullet());
	}

	public void onPaint(Graphics2D g) {
		surf.onPaint(g);
	}

	public void onWin(WinEvent e) {
		gun.onWin(e);
		surf.onWin(e);
	}

	public void onDeath(DeathEvent e) {
		gun.onDeath(e);
		surf.onDeath(e);
	}
}
