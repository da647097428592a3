/*
 * Checks the neighbor search on an empty map, on ordering by squared distance, and on the cap at
 * count or map size.
 */
package theo.simple.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class botUtilsTest {

	@Test
	public void nearestNeighborsComeFirstAndNoMoreThanCount() {
		HashMap<double[], Double> map = new HashMap<double[], Double>();
		assertEquals(0, botUtils.findNearestSurfNeighbors(new double[] { 0.5, 0.5 }, map, 3).size());

		map.put(new double[] { 0.9, 0.9 }, 3.0);
		map.put(new double[] { 0.5, 0.6 }, 1.0);
		map.put(new double[] { 0.0, 0.0 }, 4.0);
		map.put(new double[] { 0.7, 0.5 }, 2.0);

		// Squared distances 0.01, 0.04 and 0.32 give values 1, 2, 3; value 4, at 0.5, falls past
		// count.
		assertEquals(Arrays.asList(1.0, 2.0, 3.0),
				botUtils.findNearestSurfNeighbors(new double[] { 0.5, 0.5 }, map, 3));
		assertEquals(4, botUtils.findNearestSurfNeighbors(new double[] { 0.5, 0.5 }, map, 11).size());
	}
}
