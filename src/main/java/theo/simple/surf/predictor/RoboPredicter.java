package theo.simple.surf.predictor;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import robocode.Rules;
import robocode.util.Utils;

import theo.simple.surf.LucidSurf;
import theo.simple.utils.botUtils;

/**
 * Predicts our own positions tick by tick while driving a distance toward an angle, with the
 * speeds that Moments gives and Robocode's turn rate for each speed.
 */
public class RoboPredicter {
	List<Point2D.Double> posList = new ArrayList<Point2D.Double>();

	public RoboPredicter(LucidSurf surf, double distance, double angle, int direction) {
		Point2D.Double pos = (Point2D.Double) surf.pos.clone();
		double heading = surf.heading;

		for (double speed : new Moments(surf.velocity, distance, direction).getResults()) {
			double maxTurn = Rules.getTurnRateRadians(speed);
			// Each tick turns toward the angle by at most the turn rate for that tick's speed;
			// slower ticks turn further.
			heading += botUtils.limit(-maxTurn, Utils.normalRelativeAngle(angle - heading), maxTurn);
			// A negative direction drives backward along the heading.
			pos = botUtils.project(pos, speed * direction, heading);
			// One point per tick; the start point is not listed.
			posList.add(pos);
		}
	}

	public List<Point2D.Double> getPosList() {
		return posList;
	}
}
