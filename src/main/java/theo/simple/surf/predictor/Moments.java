/*
 * Simulates a one-dimensional movement plan and records the speed used on each tick in a list that
 * getResults returns. The constructor runs three stages in a fixed order: accelerate by 1 per
 * tick, hold speed, then slow by 2 per tick to a stop. The stages share currentVelocity and
 * distance, which each stage leaves for the next. Acceleration and coasting end once the remaining
 * distance is at most the stopping distance.
 */
package theo.simple.surf.predictor;

import java.util.ArrayList;
import java.util.List;

import theo.simple.utils.botUtils;

public class Moments {
	double startVelocity;
	double distance;
	double direction;
	double nextVelocity;
	double counter;
	double[] delimeter = { 1, -2 };
	int multiplier = -1;
	double currentVelocity;
	/**
	 * Static, so every instance shares the value and each constructor call overwrites it;
	 * flipSum(8) gives 8+6+4+2 = 20.
	 */
	static double maxStopDistance;
	boolean stageBreak;
	List<Double> distList = new ArrayList<Double>();

	public Moments(double startVelocity, double distance, int dir) {
		currentVelocity = Math.abs(startVelocity);
		this.distance = distance;
		this.startVelocity = startVelocity;
		direction = dir;
		maxStopDistance = flipSum(8);
		this.startVelocity = Math.abs(this.startVelocity);
		beginDrive();
		coast();
		deflate();
	}

	public void beginDrive() {
		int inc = 1;
		// Starting at speed 3 this allows 5 acceleration ticks; with a negative direction it adds
		// 1.5 + 3, giving 9.5 and so 9 ticks, with speed capped at 8.
		double timeTillMaxSpeed = 8.0 - Math.abs(currentVelocity);
		if (direction < 0) {
			timeTillMaxSpeed += Math.abs(currentVelocity)/2 + currentVelocity;
		}
		while (inc <= timeTillMaxSpeed) {
			nextVelocity = currentVelocity + 1;
			nextVelocity = botUtils.limit(-8.0, nextVelocity, 8.0);
			currentVelocity = nextVelocity;
			distance -= nextVelocity;
			stageBreak = checkBreak(distance);
			distList.add(nextVelocity);
			inc++;
			// The tick that reaches the stopping threshold is still recorded, but counter is not
			// incremented for it.
			if (stageBreak) {
				break;
			}
			counter += 1.0;
		}
		stageBreak = false;
	}

	public void coast() {
		currentVelocity = Math.abs(currentVelocity);
		while (!checkBreak(distance)) {
			distance -= currentVelocity;
			distList.add(currentVelocity);
		}
	}

	public boolean checkBreak(double distanceRemaining) {
		return distanceRemaining <= maxStopDistance;
	}

	public void deflate() {
		while (currentVelocity > .02) {
			// Starting from 8 this records 6, 4, 2 and a final 0.
			currentVelocity = Math.max(0, currentVelocity - 2);
			distance -= currentVelocity;
			distList.add(currentVelocity);
		}
	}

	public double flipSum(double numb) {
		int returnVal = 0;
		numb = Math.abs(numb);
		while (numb > 0) {
			returnVal += numb;
			numb -= 2;
		}
		return (returnVal);
	}

	public List<Double> getResults() {
		return distList;
	}
}
