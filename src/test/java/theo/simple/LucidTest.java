package theo.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.sf.robocode.battle.IBattleManager;
import net.sf.robocode.battle.snapshot.RobotSnapshot;
import net.sf.robocode.core.Container;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.BattleResults;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.RoundEndedEvent;
import robocode.control.events.RoundStartedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Battles of the robot as Robocode loads it from the working folder that the build prepares.
 */
public class LucidTest {

	/**
	 * The same string picks the robot from the repository and matches its name in snapshots and
	 * results.
	 */
	static final String LUCID = "theo.simple.Lucid*";

	static RobocodeEngine engine;

	@BeforeClass
	public static void startEngine() {
		// Without the robocode.home property, new File gets null and throws.
		engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
	}

	@AfterClass
	public static void closeEngine() {
		engine.close();
	}

	/** Runs one battle of this robot against the opponent and records what the tests read. */
	static class Battle extends BattleAdaptor {
		final boolean paint;
		int rounds;
		Map<String, BattleResults> results = new HashMap<String, BattleResults>();
		int paintBytes;

		Battle(String opponent, int numRounds, boolean paint) {
			this.paint = paint;
			// Listening only for the length of one battle keeps one Battle's counts apart from
			// another's; runBattle waits, so the fields are set when the constructor returns.
			engine.addBattleListener(this);
			engine.runBattle(new BattleSpecification(numRounds, new BattlefieldSpecification(800, 600),
					engine.getLocalRepository(LUCID + "," + opponent)), true);
			engine.removeBattleListener(this);
		}

		public void onRoundStarted(RoundStartedEvent e) {
			for (IRobotSnapshot robot : e.getStartSnapshot().getRobots()) {
				if (paint && robot.getName().equals(LUCID)) {
					// What the Paint button of the robot's console does.
					Container.getComponent(IBattleManager.class).setPaintEnabled(robot.getRobotIndex(), true);
				}
			}
		}

		public void onTurnEnded(TurnEndedEvent e) {
			for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
				Object calls = ((RobotSnapshot) robot).getGraphicsCalls();
				if (robot.getName().equals(LUCID) && calls != null) {
					// Keeps the largest painting buffer seen in any turn; the calls are null in
					// turns without painting.
					paintBytes = Math.max(paintBytes, ((byte[]) calls).length);
				}
			}
		}

		public void onRoundEnded(RoundEndedEvent e) {
			rounds++;
		}

		public void onBattleCompleted(BattleCompletedEvent e) {
			for (BattleResults result : e.getIndexedResults()) {
				// For robots fighting alone the team leader name is the robot's own name.
				results.put(result.getTeamLeaderName(), result);
			}
		}
	}

	@Test
	public void fightsAllRoundsAndWins() {
		Battle battle = new Battle("sample.Fire", 10, false);
		// Ten ended rounds show no round broke off early.
		assertEquals(10, battle.rounds);
		// First place in at least 8 of 10 rounds.
		assertTrue(battle.results.get(LUCID).getFirsts() >= 8);
	}

	@Test
	public void gunHitsAWallCrawler() {
		Battle battle = new Battle("sample.Walls", 20, false);
		// Measured 1523 to 1692; aiming head-on, with no stored offsets, 1034 to 1265.
		assertTrue(battle.results.get(LUCID).getBulletDamage() > 1400);
	}

	@Test
	public void surfingDodgesATrackingGun() {
		Battle battle = new Battle("sample.TrackFire", 10, false);
		// Measured 81 to 326; with no predicted spots to choose from, 1334 to 1374.
		assertTrue(battle.results.get("sample.TrackFire").getBulletDamage() < 700);
	}

	@Test
	public void paintsWavesAndSpots() {
		Battle battle = new Battle("sample.TrackFire", 1, true);
		// Measured 1433 to 3687 bytes in a turn; a robot that paints nothing stays at 1.
		assertTrue(battle.paintBytes > 500);
	}
}
