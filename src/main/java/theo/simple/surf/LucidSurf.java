package theo.simple.surf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.DeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.util.Utils;

import theo.simple.enemy.Enemy;
import theo.simple.surf.predictor.RoboPredicter;
import theo.simple.utils.botUtils;
import theo.simple.wave.Wave;

/**
 * Wave surfing movement.
 */
public class LucidSurf {

	/** The declared constant amount of neighbors to look for */
	private final static int NUM_NEIGHBORS = 5;
	
	/** The AdvancedRobot instance*/
	AdvancedRobot bot;
	
	/**Our current target*/
	Enemy target;
	
	/**A list of all the Enemies in the battle currently*/
	List<Enemy> _enemyList;
	
	/**List of indexes for neighbor stats in the factor map nearest to the current stats */
	List<Double> _neighborList;
	
	/**List of currently traveling waves*/
	List<Wave> _waveList;
	
	/**Positions occupied by self relative to the center of gravity of the waves during surfing only*/
	List<Point2D.Double> _spotList;
	
	/**List of future positions of self if movement is maintained towards the safest movement location*/
	List<Point2D.Double> _futurePoss;
	
	/**Holds past (and present) statistics in a mapping to zoom factors*/
	HashMap<double[], Double> _factorMap;
	
	/**Buffers current statistics until a wave is spawned, then allows the wave to "steal" the stats*/
	private HashMap<String, Double> _statsBuffer;
	
	/**The current wave being surfed*/
	public Wave currWave;
	public Wave lastWave;
	
	ScannedRobotEvent sre;
	public Point2D.Double pos;
	Rectangle2D.Double playField;
	
	//Stats zone
	public double lastBPower;
	public double heading;
	public double velocity;
	private double latDirection;
	private double lastVelocity;
	private double lastHeading;
	private double lastLatDirection;
	private double plannedDirection;
	private double[] stats;
	private long currTime;
	private boolean flatten;

	/**
	 * LucidSurf constructor.
	 * Handles all lucid dodging of waves.
	 * 
	 * @param robot
	 */
	public LucidSurf(AdvancedRobot robot){
		bot = robot;
		_enemyList = new ArrayList<Enemy>();
		_neighborList = new ArrayList<Double>();
		_waveList = new ArrayList<Wave>();
		_factorMap = new HashMap<double[], Double>();
		_spotList = new ArrayList<Point2D.Double>();
		_futurePoss = new ArrayList<Point2D.Double>();
		_statsBuffer = new HashMap<String, Double>();
		stats = new double[11];
		flatten = true;
		// The 18-pixel inset is half of a 36-pixel robot, so this rectangle holds the positions a
		// robot's center can actually reach without touching a wall.
		playField = new Rectangle2D.Double(18, 18, bot.getBattleFieldWidth() - 36, bot.getBattleFieldHeight() - 36);
		pos = new Point2D.Double();
	}

	/**
	* Updates the LucidSurf surfGun system with updated data.
	* Also, we spawn a wave based on the target's energy delta.
	* 
	* @param target Enemy instance of our target
	* @param _enemyList List of Enemies in the Battle
	* @param e The latest scan event
	*/
	public void update(Enemy target, List<Enemy> _enemyList, ScannedRobotEvent e)
	{		
		this.target = target;
		this._enemyList = _enemyList;
		sre = e;
		//Compile updates on instance variables
		pos.x = bot.getX();
		pos.y = bot.getY();
		heading = bot.getHeadingRadians();
		velocity = bot.getVelocity();
		
		//Set current velocity direction;
		//Reversing direction will only instantaniously happen with a stop in between
		if(velocity != 0)
		{
			// The lateral direction is the sign of velocity times bearing: +1 or -1 depending on
			// which way we circle the target. When stopped, the last nonzero sign is kept so that
			// a zero velocity never resets it.
			latDirection = velocity * sre.getBearingRadians() >= 0 ? 1 : -1;
			lastLatDirection = latDirection;
		}
		else
			latDirection = lastLatDirection;
		
		//Spawn a wave based on the energy delta
		//We must ensure we aren't looking for an out of range shot during a fire painting delay.
		if(this.target.energyDelta <= 3 && this.target.energyDelta > 0)
			spawnWave(this.target.energyDelta);
		//TODO: Wave surf gun must take into account we will not know which bullet was fired for a multi bullets synchronization
		
		advanceWaves();
		
		// Waves are advanced and expired before the closest one is chosen, so a wave that has just
		// reached us is never picked.
		currWave= getClosestSurfableWave();
		
		//Refresh neighbor List if the currWave has changed:
		if(currWave != null && !currWave.equals(lastWave))
		{
			currWave._neighborList = setNeighbors();
		}
		lastWave = currWave;
		
		// setStats runs after the wave spawn, so a wave spawned this tick takes the stats from the
		// previous tick.
		setStats();
		//Updates last power and location 
		setStatsBuffer();
		
		//Move based on the current waves
		surf();
	}
	
	/**
	 * Buffers the current position, velocity and lateral direction
	 */
	private void setStatsBuffer() {
		_statsBuffer.put("posX", pos.x);
		_statsBuffer.put("posY", pos.y);
		_statsBuffer.put("velocity", velocity);
		_statsBuffer.put("latDir", latDirection);
	}

	/**
	 * Gets the closest wave which can be surfed
	 * 
	 * @return
	 */
	private Wave getClosestSurfableWave()
	{
		//Holds the closest wave
		Wave closeWave = null;
		//Holds the time to intersection for the wave
		double leastTime = Double.POSITIVE_INFINITY;
		
		//Search for the closest Wave...
		for(Wave toProp : _waveList)
		{
			//Distance left for wave to propogate
			double distLeft = Math.abs(toProp.distTraveled - pos.distance(toProp.startPoint));
			//Time to intersection
			double timeLeft = distLeft/toProp.velocity;
			
			//If we're closer AND the wave will hit us in more than two ticks...
			if(timeLeft < leastTime && timeLeft > 2)
			{
				//That will be the new incident wave
				leastTime = timeLeft;
				closeWave = toProp;
			}
		}
		return closeWave;
	}
	
	/**
	 * Gets the wave which the passed in bullet came from
	 * 
	 * @param b
	 * @return
	 */
	private Wave getIncidentWave(Bullet b)
	{
		//Holds the wave being tested as reference
		Wave closeWave = null;
		//Holds the least distance variation
		double leastDist = Double.POSITIVE_INFINITY;
		//The point to which we're comparing
		Point2D.Double hitPoint = new Point2D.Double(b.getX(),b.getY());
		
		//Search for closest Wave whose bPower is the same +/- 0.1
		for(Wave toProp : _waveList)
		{
			//Distance variation of the current position relative to the wave
			double distDelta = Math.abs(toProp.distTraveled - hitPoint.distance(toProp.startPoint));
			
			//If we're closer AND we are within bPower limits(prevent false positive surfs)
			//XXX: We need to be closer than static amount or close to Wave
			if( (distDelta < leastDist) &
				(Math.abs(toProp.bPower -  b.getPower()) <= 0.1))
			{
				//That will be the new incident wave
				closeWave = toProp;
				leastDist = distDelta;
			}
		}
		return closeWave;
	}

	/**
	 * Spawns a wave, x wave travels toward the target at time of execution
	 */
	private void spawnWave(double bPower)
	{
		lastBPower = bPower;
		
		//Create a local ourPoint of the current pos
		Point2D.Double ourPoint = new Point2D.Double(_statsBuffer.get("posX"), _statsBuffer.get("posY"));
		
		//Create a new wave and add it to _waveList
		Wave wave = new Wave();
		//Wave power
		wave.bPower = bPower;
		wave.velocity = botUtils.bSpeed(wave.bPower);
		//Startposition/source position
		wave.startPoint = (Point2D.Double) target.pos.clone();
		//Ending position (our buffered position)
		wave.aimPoint = ourPoint;
		//Absolute bearing for wave angle
		wave.absBearing = botUtils.absBearing(wave.startPoint, wave.aimPoint);
		//Absolute angle between aim and start point
		wave.absAngle = botUtils.absAngle(wave.startPoint, wave.aimPoint);
		//Time at which wave was spawned. 1 tick prior to normal because it is traveling at this tick
		wave.shotTime = bot.getTime() - 1;
		//Distance between wave start and aim
		wave.distance = target.pos.distance(ourPoint);
		//Width of one bot at distance from enemy
		wave.botWidth = 36/wave.distance;
		//Get lateral direction
		wave.latDirection = _statsBuffer.get("latDir");
		//Wave is real...
		wave.isReal = true;
		
		//Set max angle to get from avoid this wave
		wave.maxEscapeAngle = Math.asin(8/wave.velocity) * wave.latDirection;
		
		//Set stats of wave
		wave.stats = stats.clone();
		
		//Add wave to list
		_waveList.add(wave);
	}
	
	/**
	 * Sets our wave's neighbors
	 * @return
	 */
	private List<Double> setNeighbors()
	{
		//Sets the wave's current neighbors
		_neighborList = botUtils.findNearestSurfNeighbors(currWave.stats.clone(), _factorMap, NUM_NEIGHBORS);
		//Returns the new _neighborList
		return _neighborList;
	}
	
	
	/**
	 * Advances all waves which have been spawned.
	 * If a wave is past a certain distance between its end and start point, it will be removed.
	 */
	private void advanceWaves()
	{
		currTime = bot.getTime();
		//Go through each wave
		for(int w = 0; w < _waveList.size(); w++)
		{
			Wave toProp = _waveList.get(w);
			//Advance it based on the time difference
			toProp.setDistTraveled((currTime - toProp.shotTime) * toProp.velocity);
			//Remove waves that have come within 15 of our position
			if(toProp.distTraveled > toProp.startPoint.distance(pos) - 15)
			{
				//Wave reaches us, store it
				if(flatten) storeWave(toProp);
				//remove the wave
				_waveList.remove(toProp);
				// Step the index back after removing, otherwise the wave that shifts into this
				// slot would be skipped.
				w--;
			}
		}
	}
	
	/**
	 * Computes the normalized statistics for the current tick
	 */
	private void setStats()
	{
		// Each stat is scaled toward [0,1] and then clamped. Only indices 0 to 6 are written, so
		// the other entries of the 11-element array stay 0.
		stats[0] = Utils.normalRelativeAngle(heading - target.absAngle)/Math.PI;
		stats[1] = target.distance/1000;
		stats[2] = lastBPower/3;
		stats[3] = 36/target.distance;
		stats[4] = lastVelocity/8;
		stats[5] = (velocity - lastVelocity)/2;
		stats[6] = (velocity * Math.sin(target.bearing)) /8;
		
				
		lastVelocity = velocity;
		lastHeading = heading;
		for(int i = 0; i < stats.length; i++)
		{
			// Taking the absolute value drops the sign of every stat. For example, -0.4 is stored
			// as 0.4.
			stats[i] = botUtils.limit(0, Math.abs(stats[i]), 1);
		}
	}

	/**
	 * Updates the breaking wave
	 * 	@param b The broken bullet
	 */
	public void onHit(Bullet b)
	{
		//Get the incident wave of the collision
		Wave hitWave = getIncidentWave(b);
		if(hitWave != null)
			storeWave(hitWave);	
		else
			System.out.println("We dropped a wave Sir");
	}

	/**
	 * @param wave
	 */
	private void storeWave(Wave wave)
	{
		//Map the statistics of the impact to the hit factor of the wave and
		//put them in the _factorMap
		_factorMap.put(wave.stats, getStandardFactor(wave, pos));
	}

	/**
	 * Clears all waves in bullet list
	 * 
	 * @param event
	 */
	public void onWin(WinEvent event)
	{
		_enemyList.clear();
		_neighborList.clear();
		_waveList.clear();
		_spotList.clear();
		_futurePoss.clear();
	}

	
	/**
	 * Clears all waves in bullet list
	 * 
	 * @param e
	 */
	public void onDeath(DeathEvent e)
	{
		_enemyList.clear();
		_neighborList.clear();
		_waveList.clear();
		_spotList.clear();
		_futurePoss.clear();
	}

	/**
	 * Graphical hook
	 * @param g
	 */
	public void onPaint(Graphics2D g)
	{
		//Loop through bullet center X,Y points
		for(Wave toPaint : _waveList)
		{
			if(toPaint.isReal)
			{
				//Get the correct intersect point of the source for the mid point of the intersect arc
				//Hold the radius of this paint circle's wave radius
				double radius = (toPaint.distTraveled + toPaint.velocity);
				//Set paint colour
				g.setColor(toPaint.isReal ? Color.white : Color.yellow);
				if(toPaint.equals(currWave))
					g.setColor(Color.blue);
				//Get the correct top left corner X
				int topLeftX = (int) (toPaint.startPoint.x - radius);
				//Get the correct top left corner Y
				int topLeftY = (int) (toPaint.startPoint.y - radius);
				//Get the correct X,Y bottom right coordinates
				int width = (int) (radius * 2);
				int height = (int) (radius * 2);
				//Draw the current bullets wave
				g.drawOval(topLeftX,topLeftY,width,height);
				
				g.setColor(Color.green);
				// sin is used for x and cos for y because absBearing is measured clockwise from
				// north, as Robocode headings are.
				Point2D.Double midBin = new Point2D.Double(radius * Math.sin(toPaint.absBearing) + toPaint.startPoint.x, radius * Math.cos(toPaint.absBearing) + toPaint.startPoint.y);
				g.drawOval((int)midBin.x-5,(int) midBin.y-5,10,10);
			}
		}
		
		for (Point2D.Double pos : _spotList)
		{
			g.setColor(Color.red);
			g.drawOval((int)pos.x - 1, (int)pos.y - 1, 1, 1);
		}
		
		for (Point2D.Double pos : _futurePoss)
		{
			g.setColor(Color.green);
			g.drawOval((int)pos.x - 1, (int)pos.y - 1, 1, 1);
		}
	}
	
	/**
	 * Moves using surfable waves
	 */
	private void surf()
	{
		//Detect if an incident wave exists:
		if(currWave != null)
		{
			//Set initial movement directions
			//Compute future Walls in case of a desired near wall position
			Point2D.Double desiredSpot = computeFuture();
			driveTo(desiredSpot);
		}
		else
			emptySurf();
	}
	
	/**
	 * Moves perpendicular to the target while no wave is being surfed
	 */
	private void emptySurf()
	{
		double directAngle = botUtils.absAngle(target.pos, pos);
		double desiredAngle = Utils.normalAbsoluteAngle(directAngle + (Math.PI/2) - (Math.PI/10)*plannedDirection);
		double dir = plannedDirection;
		
		// Reverse direction when the point 100 pixels ahead leaves the field and moving 150 pixels
		// ahead would bring us closer to the target.
		if(!playField.contains(botUtils.project(pos,100*plannedDirection,heading)) && botUtils.project(pos,150*plannedDirection,heading).distance(target.pos) < pos.distance(target.pos))
			dir*=-1;
		//Compute future Walls in case of a desired near wall position
		Point2D.Double nextPoint = botUtils.project(pos, 150*dir, findAngle(desiredAngle,heading,pos,latDirection));
		driveTo(nextPoint);
	}
	
	/**
	 * Computes the future position of our robot based on the currentDirection and the lastVelocity given.
	 * Will provide a List possible future locations called _spotList.
	 * Does not take into account other predicted walls (walls up to 2 waves before the current impending wave) 
	 */
	private Point2D.Double computeFuture()
	{
		//Refresh the _spotList of waveStart locations of positions		
		_spotList.clear();
		_futurePoss.clear();
		
		//Create list to hold the possible directions (+1 or -1) which will be tested
		double [] dirGroup = {currWave.latDirection, -1*currWave.latDirection};
		//Create a predicted future position which will hold "Testing" positions
		Point2D.Double point = pos;
		//Create variable maxTurn to hold the max delta-heading
		double maxTurn = Math.toRadians(4);
		//Create variable predVelocity to hold predicted velocity
		double predVelocity = velocity;
		//Create variable predHeading to hold predicted turn heading		
		double predHeading = heading;
		//Create variable predLatDirection to hold predicted lateral direction
		double predLatDirection = latDirection;
		double lastPredLatDirection = latDirection;
		//Boolean to interrupt the wall smoothing
		boolean interrupted = false;
		//Initialize hitTime
		int ticks = 0;		
		
		double desiredAngle = Utils.normalAbsoluteAngle(target.absBearing + (Math.PI/2));
		double turnAmount = Utils.normalRelativeAngle(desiredAngle - predHeading);
		double maxVelocity = 8;
		double turnRemaining = 0.0;		
		// This is a negative count of ticks until the wave reaches us. It is overwritten inside
		// the loop.
		double timeTillHit = (currWave.distTraveled - currWave.startPoint.distance(pos))/currWave.velocity;
				
		//Add current position to _spotList
		_spotList.add(point);
		
		//Simulate movement in each direction
		for(double dir : dirGroup)
		{
			point = pos;
			predVelocity = velocity;
			predHeading = heading;
			predLatDirection = latDirection;
			lastPredLatDirection = predLatDirection;
			interrupted = false;
			ticks = 0;

			desiredAngle = Utils.normalAbsoluteAngle(target.absBearing + (Math.PI/2));
			turnAmount = Utils.normalRelativeAngle(desiredAngle - predHeading);
			// Max speed is reduced for sharp turns: pi/turn capped to [0, 8]. A turn of pi/2
			// allows speed 2.
			maxVelocity = botUtils.limit(0, Math.abs(Math.PI / turnAmount), 8);
			turnRemaining = turnAmount;


			while(!interrupted)
			{	
				//Location of wave (perpendicular to) first pass has (quasi) accurate heading, corrected in loop
				desiredAngle = Utils.normalRelativeAngle(botUtils.absAngle(currWave.startPoint, point) + (Math.PI/2) - (Math.PI/10)*predLatDirection);
				
				//Adjust the desiredAngle to where the wall smoothing allows
				desiredAngle = findAngle(desiredAngle, predHeading, point, predLatDirection);
							
				// Smooth velocity 
				predVelocity += (predVelocity * dir < 0 ? 2 * dir : dir);		
								
				//Clamp velocity to the current maximum
				predVelocity = botUtils.limit(-1 * maxVelocity, predVelocity, maxVelocity);
				
				// If the simulated orbit direction flips, velocity is zeroed, matching the
				// assumption in update() that reversing passes through a stop.
				predLatDirection = predVelocity * Utils.normalRelativeAngle(botUtils.absAngle(point, currWave.startPoint) - predHeading) < 0 ? -1 : 1;
				if(predLatDirection != lastPredLatDirection)
				{
					predVelocity = 0.0;
				}
				
				lastPredLatDirection = predLatDirection;
				//Maximum turn rate depends on velocity
				maxTurn = Rules.getTurnRateRadians(predVelocity);
						
				turnAmount = Utils.normalRelativeAngle(desiredAngle - predHeading);
	
				//Adjust turnAmount if it passes our max turn
				if (turnAmount < -Math.PI/2 || turnAmount > Math.PI/2)
				{
					// Turns beyond 90 degrees are flipped by pi so the robot drives backward
					// instead of turning around.
					turnAmount = Utils.normalRelativeAngle(Math.PI + turnAmount);
				}
				
				turnRemaining = turnAmount;
					
				//Limit our turn to our maximum allowable turn for current velocity
				turnAmount = botUtils.limit(-maxTurn, turnAmount, maxTurn);
							
				//Calculate remaining turn based on our limited turn
				turnRemaining = Utils.normalRelativeAngle(turnRemaining - turnAmount);
							
				//Adjust turnRemaining if its angle is unusually large
				if(Math.abs(turnRemaining) > Math.PI/2) turnRemaining = Utils.normalRelativeAngle(Math.PI + turnRemaining);
				
				maxVelocity = botUtils.limit(0, Math.abs(Math.PI / turnRemaining), 8);
							
				predHeading = Utils.normalAbsoluteAngle(predHeading + turnAmount);
				
				//Project next location of wall intercept as if it happens this tick
				point = botUtils.project(point, predVelocity, predHeading);
	
				_spotList.add((Point2D.Double) point.clone());	
				
				//Mark time
				ticks++;
				
				// Subtracting 18, half the robot's width, ends the simulation when the wave
				// reaches our edge rather than our center.
				timeTillHit = ((currWave.startPoint.distance(point) - currWave.distTraveled - currWave.velocity*ticks) - 18)/currWave.velocity;
				
				//Mark touchdown
				interrupted = (timeTillHit < 1);
			}
		}
		
		//Get the least dangerous point
		int direction = 1;
		Point2D.Double desiredSpotTemp = leastDangerous(_spotList, false);
		double angleToSpot = botUtils.absAngle(pos, desiredSpotTemp);
		// If the chosen spot is behind us, drive backward and aim the heading away from it.
		direction = Math.abs(Utils.normalRelativeAngle(angleToSpot - heading)) < Math.PI/2 ? 1 : -1;
		if (direction < 0)
			angleToSpot = Utils.normalAbsoluteAngle(angleToSpot + Math.PI);
		
		// The rough spot is refined by simulating the actual drive, and the final choice comes
		// from those predicted positions.
		RoboPredicter predicter = new RoboPredicter(this, desiredSpotTemp.distance(pos), angleToSpot, direction);
		
		_futurePoss = predicter.getPosList();
		desiredSpotTemp = leastDangerous(_futurePoss, false);
		return desiredSpotTemp;
	}
	
	private Point2D.Double satisfy(Point2D.Double start, Point2D.Double test, int dir)
	{
		// The loop sweeps up to 314 steps of 0.01 rad, about pi, looking for a point inside the
		// field. If none is found, the last test point is returned.
		double angleTo = botUtils.absBearing(start, test);
		double angleChanger = Utils.normalRelativeAngle(angleTo - heading);
		double distTo = start.distance(test);
		int i = 0;
		
		while(!playField.contains(test) && i < 314)
		{
			angleChanger += (0.01 * dir);
			test = botUtils.project(start, distTo, angleChanger + heading);
			i++;
		}
		return test;
	}
	
	//Stores maxDanger for later use in debugging...
	public double maxDanger;
	/**
	 * Finds the least dangerous spot in the given list
	 * @param list
	 * @return
	 */
	private Point2D.Double leastDangerous(List<Point2D.Double> list, boolean print)
	{
		double minDanger = Double.POSITIVE_INFINITY;
		// For an empty list the current position is returned.
		Point2D.Double returnSpot = pos;
		//Holds the danger of the spot currently being looked at
		double dangers;
		maxDanger = 0.0;
		int s = 0;
		
		//Loops through the provided list and returns the least dangerous point
		for(Point2D.Double testSpot :list)
		{
			//Get danger of current spot
			dangers = getTotalDanger(testSpot);
			if(dangers > maxDanger) maxDanger = dangers;
			//New safest spot found
			if(dangers <= minDanger)
			{
				//Update least danger
				minDanger = dangers;
				returnSpot = testSpot;
			}
			s++;
			if(print) System.out.println("Danger spot # : " + s + " " + dangers + " || at factor " + getStandardFactor(currWave, testSpot));
		}
		if(print) System.out.println("Trying for factor: " + getStandardFactor(currWave, returnSpot));
		
		return returnSpot;
	}
	
	/**
	 * Drive the robot to the provided point
	 * @param spot
	 */
	private void driveTo(Point2D.Double spot)
	{
		double angleTo = botUtils.absAngle(pos, spot);
		double deltaTheta = Utils.normalRelativeAngle(angleTo - heading);
		double dist = pos.distance(spot);
		double dir;
		
		//Reduce the turn to the shortest angle possible
		//If the turn is reduced, change the direction
		dir =  (deltaTheta > Math.PI/2 || deltaTheta < -Math.PI/2) ? -1 : 1;
		if(dir < 0)
		{
			//Reduce angle
			deltaTheta = Utils.normalRelativeAngle(Math.PI + deltaTheta);
		}
		
		plannedDirection = dir;

		// When dist is 0, signum makes both the turn and the move 0.
		bot.setTurnRightRadians(deltaTheta * Math.signum(dist));
		// The speed cap is pi divided by the remaining turn, so sharp turns slow the robot. For
		// example, a remaining turn of pi/4 allows speed 4.
		bot.setMaxVelocity(Math.abs(Math.PI/bot.getTurnRemainingRadians()));
		bot.setAhead(dist * dir * Math.signum(dist));
	}
	
	/**
	 * Calculates the total danger accumulated if passing through the given point
	 * @param pos
	 * @return
	 */
	private double getTotalDanger(Point2D.Double pos)
	{
		double danger = 0.0;
		double angle1 = botUtils.absAngle(currWave.startPoint, pos);
		// Danger is scaled by our angular width at this point, so the same angle gap counts for
		// more when we are farther away.
		double botWidths = 36/currWave.startPoint.distance(pos);
		
		//Loop through nearest neighbors
		for(Double factor : _neighborList)
		{
			//Get the danger for the neighbor
			double tempDang = getDanger(botWidths, factor, angle1, currWave);
			danger += tempDang;
		}
		
		//Return the total accumulated danger
		return danger;
	}
	
	/**
	 * Returns the danger for the given reference bearing(angle1)
	 * @param botWidths - The obstruction width of the robot
	 * @param factor - The stored statistical gun factor being observed
	 * @param angle1 - The reference angle for the point in question
	 * @param wave - wave of incidence
	 */
	private static double getDanger(double botWidths, double factor, double angle1, Wave wave)
	{		
		//Holds testing variables
		double	danger;
		
		//Finds the danger using the gaussian function y = e^(-0.5 * x^2) 
		//(x represents the factor of difference between two angles. Due to wall smoothing,
		//only the wall bin will yield over a 1.0 difference)
		double angle2, ratio;
		
		//Translates the factor into an angle and fetches information as if the wave were level to the wall
		angle2 = angleForOffset(factor, wave);
		//(Generic)
		ratio = Utils.normalRelativeAngle(angle2 - angle1)/ botWidths;

		// This is a Gaussian on the angle gap measured in bot widths. A gap of 0 gives 1, and a
		// gap of 1 gives about 0.61.
		danger = Math.pow(Math.E, -0.5 * (ratio * ratio));
		
		return danger;
	}
	
	/**
	 * Converts a factor into an absolute angle on the given wave
	 * @param factor
	 * @param wave
	 * @return
	 */
	private static double angleForOffset(double factor, Wave wave)
	{
		// This maps a factor back to an angle. Factor 1 is the full escape angle in the wave's
		// latDirection, and factor 0 is the direct aim line.
		return Utils.normalAbsoluteAngle(factor * wave.maxEscapeAngle + wave.absAngle);
	}
	
	private static double bearingForOffset(double factor, Wave wave)
	{
		return Utils.normalRelativeAngle(factor * wave.maxEscapeAngle + wave.absAngle);
	}
	
	/**
	 * Gets the factor of the given position on the wave relative to its max escape angle
	 * @return
	 */
	private double getStandardFactor(Wave wave, Point2D.Double poss)
	{
		//Angle between wave and us
		double theta = Utils.normalRelativeAngle(botUtils.absAngle(wave.startPoint, poss) - wave.absAngle);
		//Return the corresponding factor
		return theta/wave.maxEscapeAngle;	
	}
	
	// Used to decide whether to wall smooth
	private double findAngle(double desiredAngle, double actual, Point2D.Double pos, double dir) 
	{			
		double toTurn = Utils.normalRelativeAngle(desiredAngle - actual);				
		// The probe looks 120 pixels along the direction of travel. A negative dir means driving
		// backward.
		double dist = 120 * dir;
		int i = 0;
		Point2D.Double projection = botUtils.project(pos, dist, actual+toTurn);
		
		// The loop rotates in 0.01 rad steps, at most 315 times (about pi), until the probe is
		// inside the field. If none fits, the last rotation is used.
		while (!playField.contains(projection) && i < 315) 
		{				
			toTurn += dir * .01;
			projection = botUtils.project(pos, dist, actual + toTurn);
			i++;
		} 
		return Utils.normalAbsoluteAngle(actual + toTurn);
	}
}
