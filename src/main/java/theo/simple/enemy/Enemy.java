/*
 * Holds the latest scan of one opponent and derives motion values from it: update saves the
 * previous velocity, heading, scan time and energy, then computes the turn since the last scan,
 * the enemy's angular width, its absolute bearing, its field position and its lateral velocity.
 * The lateral direction, the count of updates since that direction last flipped, and the resulting
 * ratio are static, so every Enemy instance reads and writes the same values.
 */
package theo.simple.enemy;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

import theo.simple.utils.botUtils;

/*
 * Stores and utilizes all the fun stuff you want to know about your enemy
 */

public class Enemy {
	// Reference robot
	AdvancedRobot bot;

	// Enemy's Position
	public Point2D.Double pos;
	
	public String name;

	// Other values
	public double x;
	public double y;
	public double velocity;
	public double lastVelocity;
	public double latVelocity;
	public double lastHeading;
	public double changeHead;
	public double headChangeRate;
	public double absBearing;
	public double absAngle;
	public double bearing;
	public double heading;
	public double distance;
	public double botWidth;
	public double energy;
	public double lastEnergy;
	public double latHeading;
	public double energyDelta;
	/**
	 * Updates since the last lateral flip divided by maxTime; 70 updates gives 0.2, and the value
	 * is not capped at 1.
	 */
	public static double dirChangeRatio;
	
	// direction of lateral motion
	public static int latDirection = 1;
	public static int lastLatDirection = 1;

	long scanTime;
	long lastScanTime;
	
	public static long timeSinceDirChange = 0;
	public static long maxTime;
	
	public Enemy(AdvancedRobot bot, ScannedRobotEvent e) {
		this.bot = bot;
		update(e);		
	}
	
	public void update(ScannedRobotEvent e) {
		// Counts calls rather than ticks, so missed scans make this lag behind game time.
		timeSinceDirChange++;
		
		lastVelocity = velocity;
		
		lastHeading = heading;
		heading = e.getHeadingRadians();
		bearing = e.getBearingRadians();
		changeHead = Utils.normalRelativeAngle(heading - lastHeading);
		
		lastScanTime = scanTime;
		scanTime = bot.getTime();

		headChangeRate = changeHead / (scanTime - lastScanTime);
		
		distance = e.getDistance();
		// Rough angular width in radians of a 36-pixel robot; at distance 360 it is 0.1.
		botWidth = 36.0 / distance;
		velocity = e.getVelocity();

		absBearing = Utils.normalRelativeAngle(bot.getHeadingRadians() + bearing);
		absAngle = Utils.normalAbsoluteAngle(absBearing);

		pos = botUtils.project(new Point2D.Double(bot.getX(), bot.getY()), distance, absBearing);

		latHeading = Utils.normalRelativeAngle(heading - absBearing);
		latVelocity = velocity * Math.sin(latHeading);
		
		lastLatDirection = latDirection;
		
	    // A stopped enemy keeps its previous direction instead of dropping to zero.
	    if (latVelocity != 0) {
	        latDirection = latVelocity < 0 ? -1 : 1;
	    }
	    
	    if (latDirection != lastLatDirection) {
	    	timeSinceDirChange = 0;
	    }
	    	    
	    maxTime = 350;
	    
	    dirChangeRatio = (double)timeSinceDirChange / maxTime;
	    		
		energy = e.getEnergy();
		// Positive when the enemy lost energy since the last scan; on the first update lastEnergy
		// is 0, so this equals minus the energy.
		energyDelta = lastEnergy - energy;
		lastEnergy = energy;
			
		name = e.getName();
	}
}
