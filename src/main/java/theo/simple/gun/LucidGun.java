/*
 * Aims and fires at one enemy by nearest-neighbour lookup over past shots. Each update scales the
 * enemy's situation into the stats array. It resolves waves that have reached the enemy by storing
 * the angle it was found at, as a fraction of the escape angle. It then picks bullet power,
 * fetches the offsets whose stats lie closest to the current ones, and aims at their densest
 * cluster. Once the gun is aligned and cool, it fires and records a wave holding a copy of this
 * tick's stats. Death clears only the waves, so the stats map keeps growing.
 */
package theo.simple.gun;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.DeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.util.Utils;

import theo.simple.enemy.Enemy;
import theo.simple.utils.botUtils;
import theo.simple.wave.Wave;

public class LucidGun {

	AdvancedRobot bot;

	Enemy enemy;

	Point2D.Double pos = new Point2D.Double();
	
	List<Wave> _waveList = new ArrayList<Wave>();
	/**
	 * Array keys hash by identity, so each stored wave adds its own entry even when its stats
	 * match an earlier one.
	 */
	HashMap <double[], Double> _statsMap = new HashMap <double[], Double>();
	List <Double> _neighborList = new ArrayList <Double>();
	
	private Rectangle2D.Double playField;

	long currTime;
	
	// The stats for THIS tick
	double[] stats = new double[11];
	
	// The number of neighbors to use in the algorithm
	private final long NUM_NEIGHBORS = 11;
		
	private double botWidth;
	private double bPower;
	private double bSpeed;
	
	public LucidGun(AdvancedRobot bot) {
		this.bot = bot;
	
		playField = new Rectangle2D.Double(18, 18, this.bot.getBattleFieldWidth() - 36, this.bot.getBattleFieldHeight() - 36);	
	}
	
	public void update(Enemy enemy, ScannedRobotEvent e) {
		this.enemy = enemy;
		currTime = bot.getTime();
		pos = new Point2D.Double(bot.getX(), bot.getY());
		
		botWidth = this.enemy.botWidth;
		
		// Runs before calcBPower, so stats[8] and radianToWallRatio use the bullet speed chosen on
		// the previous update.
		setStats();

		updateWaves();
		
		calcBPower();

		setNeighbors();
		
		double aimAngle = findLiveAngle();
		
		aim(aimAngle);
		
		checkSpawnWave();
	}

	private void setStats() {

		stats[0] = Math.abs( enemy.velocity / 8.0);
		stats[1] = Math.abs( enemy.latVelocity / 8.0);
		stats[2] = Math.abs( enemy.changeHead / (Math.PI / 10));
		stats[3] = Math.abs( enemy.lastVelocity / 8.0);
		stats[4] = Math.abs( enemy.velocity - enemy.lastVelocity) / 2.0;
		stats[5] = enemy.distance / 1000.0;
		stats[6] = radianToWallRatio();
		stats[7] = enemy.dirChangeRatio;
		stats[8] = bSpeed / 20;
		stats[9] = Math.abs(enemy.latHeading / Math.PI);
		
		for (int i = 0; i < stats.length; i++) {
			stats[i] = botUtils.limit(0, stats[i], 1.0);
		}
		
	}
	
	private void updateWaves() {
		for (int w = 0; w < _waveList.size(); w++) {
			Wave prop = _waveList.get(w);
			
			prop.setDistTraveled( (currTime - prop.shotTime) * prop.velocity);
				
			
			// A wave has arrived once its radius reaches the enemy's current distance from the
			// firing point; the index steps back after removal so the next wave is not skipped.
			if (prop.distTraveled >= prop.startPoint.distance(enemy.pos)) {
				
				storeWave(prop);	
				_waveList.remove(prop);
				w--;
			}
		}
	}

	private void storeWave(Wave wave) {
		if (wave.isReal) {
			_statsMap.put(wave.stats, getOffset(wave));
		}
	}
	
	public void calcBPower() {
		bPower = 1.8;
		
		// Enemy energy 2 gives 0.5 and energy 10 gives (10+2)/6 = 2.0; above 16 the default 1.8
		// stays.
		if (enemy.energy < 4) bPower = botUtils.limit(0.1, enemy.energy / 4, 3.0);
		else if (enemy.energy <= 16) bPower = botUtils.limit(0.1, (enemy.energy + 2) / 6, 3.0);
		
		if (bot.getEnergy() < bPower) bPower = botUtils.limit(0.1, bot.getEnergy() / 4, 3.0);
		
		bSpeed = botUtils.bSpeed(bPower);
	}

	private void setNeighbors() {	
		_neighborList = botUtils.findNearestSurfNeighbors(stats.clone(), _statsMap, NUM_NEIGHBORS);
	}
	
	private double getOffset(Wave wave) {
				
		double offset = Utils.normalRelativeAngle(
				Math.atan2(enemy.pos.x - wave.startPoint.x, enemy.pos.y - wave.startPoint.y) - wave.absAngle);
		
		// Dividing by the signed escape angle makes the result relative to the lateral direction
		// at firing; with speed 16 the escape angle is asin(0.5) ≈ 0.524, so an enemy found 0.262
		// rad ahead gives 0.5.
		return offset /  wave.maxEscapeAngle;
	}
	
	private double findLiveAngle() {
		// Aim at the neighbor offset that has the most other offsets close to it
		int maxDensity = 0;
		// Returned unchanged when no two neighbours are close, which includes an empty list.
		double aimAngle = enemy.absAngle;
		
        for (double offset : _neighborList) {
        	
        	int density = 0;
        	double angleA = getAngleForOffset(offset);
        	
        	for (double offset2 : _neighborList) {
            		double angleB = getAngleForOffset(offset2);   
            		// Offsets equal in value to the candidate are skipped as well, so exact
            		// duplicates never add to its density.
            		if (offset == offset2) {
    					continue;
    				} else {
    					double ratio = Utils.normalRelativeAngle(angleB - angleA) / botWidth;

    					// Close means within half a bot width.
    					if (Math.abs(ratio) < 0.5) {
    						density++;
    					}
    				} 
        	}
        	
            if (density > maxDensity) {
            	maxDensity = density;
            	aimAngle = angleA;
            }
        }            
        
        return aimAngle;
	}
	
	
	private double getAngleForOffset(double factor) {
		// Multiplying by the current lateral direction maps a stored fraction onto the side the
		// enemy is moving toward now.
		return Utils.normalAbsoluteAngle(Math.asin(8.0 / bSpeed) * factor * enemy.latDirection + enemy.absBearing);
	}
	
	// Aim the gun to the desired angle
	private void aim(double aimAngle) {
		bot.setTurnGunRightRadians( Utils.normalRelativeAngle(aimAngle - bot.getGunHeadingRadians() ) );
	}
	
	private void checkSpawnWave() {
		if (Math.abs(bot.getGunTurnRemainingRadians()) < botWidth / 2.0
				&& bot.getGunHeat() == 0
				&& bot.getEnergy() > bPower
				&& bot.getEnergy() > 0) {
			spawnWave(true);
		}
	}
	
	private void spawnWave(boolean isReal) {
		Wave wave = new Wave();		
	
		wave.startPoint = (Point2D.Double)pos.clone();
		wave.absBearing = enemy.absBearing;
		wave.absAngle = enemy.absAngle;
		wave.maxEscapeAngle = Math.asin(8.0/bSpeed) * enemy.latDirection;
		wave.velocity = bSpeed;
		wave.shotTime = currTime;
		wave.stats = stats.clone();
		wave.isReal = isReal;
		
		_waveList.add(wave);

		
		if (isReal) {
			bot.setFire(bPower);
		}
	}
	
	public void onDeath(DeathEvent e) {
		_waveList.clear();
	}
	
	public void onWin(WinEvent e) {
	}
	
    double radianToWallRatio() {

    	Point2D.Double projPos = (Point2D.Double)enemy.pos.clone();
    	
    	double thetaOffset = 0;
    	double mEA = Math.abs(Math.asin(8.0/bSpeed));
    	
    	// Steps 0.01 rad toward the lateral direction until the projected point leaves the field
    	// inset by 18 pixels or the escape angle is reached; leaving the field after 0.2 rad with
    	// an escape angle of 0.5 returns 0.4.
    	while(Math.abs(thetaOffset) < mEA && playField.contains(projPos)) {
    		thetaOffset += 0.01 * enemy.latDirection;
    		projPos = botUtils.project(pos, enemy.distance, enemy.absBearing + thetaOffset);
    	}
        
        thetaOffset = Math.min(Math.abs(thetaOffset), mEA);
    	return Math.abs(thetaOffset / mEA);
    }
	
}
