/*
 * Supplies the pieces the measures share: a per-column rank matrix, the cumulative entropy of a
 * sample, and an index order by value. generateRank runs each column through rankColumns, so both
 * rely on its stable sort to keep ties in row order. computeCE sorts its input in place unless
 * told it is already sorted, so callers that still need the original order must pass a copy.
 */
package uds.score;

import java.util.Arrays;

/**
 * Helpers shared by the uds measures: rank matrix, cumulative entropy and column order.
 */
public class UDSFunction {

    /**
     * Generate the rank matrix of the data
     * @param data matrix
     * @return rank[i][j] is the row of the i-th smallest value of column j; equal values keep their row order
     */
    public static int[][] generateRank(double[][] data) {
        int obj = data.length;
        int dim = data[0].length;
        int[][] rank = new int[obj][dim];
        // One buffer serves every column; rankColumns only reads it and returns a new array, so
        // refilling it for the next column leaves earlier results intact.
        double[] column = new double[obj];
        for (int j = 0; j < dim; j++) {
            for (int i = 0; i < obj; i++)
                column[i] = data[i][j];
            int[] order = rankColumns(column);
            for (int i = 0; i < obj; i++)
                rank[i][j] = order[i];
        }
        return rank;
    }

    /**
     * Compute the cumulative entropy of the given values
     * @param data values, sorted in place when isSorted is false
     * @param isSorted whether the data is sorted ascending
     * @return the cumulative entropy; 0 for fewer than two values
     */
    public static double computeCE(double[] data, boolean isSorted) {
        // The sort changes the caller's array.
        if (!isSorted)
            Arrays.sort(data);
        int obj = data.length;
        double ce = 0;
        // With fewer than two values the loop never runs and the result is 0.
        for (int i = 1; i < obj; i++) {
            double share = i / (double) obj; // share of the values at or below data[i - 1]
            // Since share is at most 1, the log is not positive and each term adds a non-negative
            // amount; for {1, 2.5, 4} the sum is 1.5·(1/3)·ln 3 + 1.5·(2/3)·ln 1.5.
            ce -= (data[i] - data[i - 1]) * share * Math.log(share);
        }
        return ce;
    }

    /**
     * Order the indices by their value, ascending
     * @param ces value of each index, such as the CE of each dimension
     * @return element d is the index with the d-th smallest value; equal values keep their index order
     */
    public static int[] rankColumns(double[] ces) {
        // Boxed Integers are needed because the comparator form of Arrays.sort takes objects; for
        // {0.9, 0.2, 0.5} the result is {1, 2, 0}.
        Integer[] order = new Integer[ces.length];
        for (int i = 0; i < ces.length; i++)
            order[i] = i;
        // Arrays.sort on objects is stable, so ties keep their index order
        Arrays.sort(order, (a, b) -> Double.compare(ces[a], ces[b]));
        int[] res = new int[ces.length];
        for (int i = 0; i < ces.length; i++)
            res[i] = order[i];
        return res;
    }
}
