/*
 * Fixes the helpers' contracts on tiny inputs whose answers can be worked out by hand.
 */
package uds.score;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Rules of the rank matrix, the cumulative entropy and the column order.
 */
public class UDSFunctionTest {

    @Test
    public void cumulativeEntropySortsAndIsZeroBelowTwoValues() {
        // Sorted values 1, 2.5, 4 give two gaps of 1.5 with shares 1/3 and 2/3.
        double expected = 1.5 / 3 * Math.log(3) + 1.5 * 2 / 3 * Math.log(1.5);
        assertEquals(expected, UDSFunction.computeCE(new double[] {4, 1, 2.5}, false), 1e-12);
        assertEquals(expected, UDSFunction.computeCE(new double[] {1, 2.5, 4}, true), 1e-12);
        assertEquals(0, UDSFunction.computeCE(new double[0], false), 0);
        assertEquals(0, UDSFunction.computeCE(new double[] {5}, false), 0);
    }

    @Test
    public void rankListsRowsInAscendingOrderAndKeepsTiesInRowOrder() {
        int[][] rank = UDSFunction.generateRank(new double[][] {{3, 0}, {1, 0}, {2, -1}});
        // Column 0 {3, 1, 2} orders rows 1, 2, 0; column 1 puts row 2 first, then the tied rows 0
        // and 1 in row order.
        assertArrayEquals(new int[][] {{1, 2}, {2, 0}, {0, 1}}, rank);
    }

    @Test
    public void columnsAreOrderedByAscendingValueWithTiesInIndexOrder() {
        assertArrayEquals(new int[] {1, 2, 0}, UDSFunction.rankColumns(new double[] {0.9, 0.2, 0.5}));
        // The tied 0.1 values at indices 1 and 3 come first in index order, then the 0.7 values at
        // 0 and 2.
        assertArrayEquals(new int[] {1, 3, 0, 2}, UDSFunction.rankColumns(new double[] {0.7, 0.1, 0.7, 0.1}));
    }
}
