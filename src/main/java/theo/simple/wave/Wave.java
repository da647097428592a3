/*
 * Holds one wave's state as a plain mutable record: every field is public and left at its default
 * until callers assign it directly, and setDistTraveled is the only method.
 */
package theo.simple.wave;

import java.awt.geom.Point2D;
import java.util.List;

public class Wave {

	public Point2D.Double startPoint;
	public Point2D.Double zeroPoint;
	public Point2D.Double aimPoint;
	public List<Double> _neighborList;
	public double velocity;
	public double distance;
	public double distTraveled;
	public double bPower;
	public double absBearing;
	public double absAngle;
	public double maxEscapeAngle;
	public double heavyAngle;
	public double latDirection;
	public double botWidth;
	public double[] stats;
	public long shotTime;
	public boolean isReal;

	public void setDistTraveled(double distTraveled) {
		this.distTraveled = distTraveled;
	}
}
