package theo.simple.utils;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import robocode.util.Utils;

/*
 * Geometry, bullet rules and the neighbor search shared by the gun and the movement
 */

public class botUtils {

	// Robocode angles: 0 is north and they grow clockwise, so x goes with sin and y with cos.
	public static Point2D.Double project(Point2D.Double from, double distance, double angle) {
		return new Point2D.Double(from.x + distance * Math.sin(angle), from.y + distance * Math.cos(angle));
	}

	public static double limit(double min, double value, double max) {
		return Math.max(min, Math.min(value, max));
	}

	public static double bSpeed(double power) {
		// Power 3 gives 11 px per tick and power 0.1 gives 19.7.
		return 20 - 3 * power;
	}

	public static double absBearing(Point2D.Double from, Point2D.Double to) {
		// atan2 takes x first here to match the north-based angles; the result lies in -pi..pi.
		return Utils.normalRelativeAngle(Math.atan2(to.x - from.x, to.y - from.y));
	}

	public static double absAngle(Point2D.Double from, Point2D.Double to) {
		return Utils.normalAbsoluteAngle(absBearing(from, to));
	}

	/**
	 * Returns the values of the count entries whose stats lie nearest to the given stats, nearest
	 * first. Stats are scaled to 0..1 before they are stored, so a plain distance serves.
	 */
	public static List<Double> findNearestSurfNeighbors(double[] stats, HashMap<double[], Double> map, long count) {
		List<double[]> keys = new ArrayList<double[]>(map.keySet());
		// Arrays hash by identity, so equal stats stored twice stay separate keys, and all keys
		// are sorted on every call.
		keys.sort(Comparator.comparingDouble(key -> distanceSq(stats, key)));

		List<Double> neighbors = new ArrayList<Double>();
		// With fewer than count entries all come back; an empty map gives an empty list.
		for (int i = 0; i < keys.size() && i < count; i++) {
			neighbors.add(map.get(keys.get(i)));
		}
		return neighbors;
	}

	private static double distanceSq(double[] a, double[] b) {
		double sum = 0;
		// Loops over the length of stats, so each key must be at least that long.
		for (int i = 0; i < a.length; i++) {
			sum += (a[i] - b[i]) * (a[i] - b[i]);
		}
		return sum;
	}
}
