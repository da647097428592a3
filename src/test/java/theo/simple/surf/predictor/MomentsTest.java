package theo.simple.surf.predictor;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MomentsTest {

	@Test
	public void speedsRiseToEightHoldThenBrakeToAStop() {
		// 36 while speeding up, 48 at full speed, 12 while braking from 8.
		assertEquals(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 8.0, 8.0, 8.0, 8.0, 8.0, 8.0,
				6.0, 4.0, 2.0, 0.0), new Moments(0, 100, 1).getResults());
		// Braking from an odd speed stops at zero.
		assertEquals(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0, 3.0, 1.0, 0.0), new Moments(0, 35, 1).getResults());
	}
}
