package uds.hics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import uds.score.UDSFunction;

/**
 * Compute uds score by the HiCS algorithm.
 */
public class HICSFunction {
    private static final int M = 50;
    private static final double ALPHA = 0.1;

    /**
     * Compute uds score by HICS algorithm
     * @param data matrix
     * @param rank rank matrix
     * @return the calculated uds measure
     */
    public static double computeScore(double[][] data, int[][] rank){
        double contrast = 0.0;
        int obj = data.length;
        int dim = data[0].length;
        int[][] rank_t = rank;
        if (rank_t == null){
            rank_t = UDSFunction.generateRank(data);
        }

        // Compute the CDF
        ArrayList<double[][]> cdfs = new ArrayList<>();
        for (int j = 0; j < dim; j++) {
            double[] attrRange = new double[obj];
            for (int i = 0; i < obj; i++) {
                attrRange[i] = data[rank_t[i][j]][j];
            }
            double[][] cdf = cumulativeDistribution(attrRange, false);
            cdfs.add(cdf);
        }

        // Generate random slices
        Random rand = new Random();
        // Each window keeps obj * ALPHA^(1/dim) objects; 1000 objects in 2 dimensions give a
        // window of 316.
        int windowSize = (int) (obj * Math.pow(ALPHA, 1.0 / dim));
        for(int genCnt = 0; genCnt < M; genCnt++){
            // Select the reference attribute
            int ref = rand.nextInt(dim);
            HashSet<Integer> curSet = null;
            for(int aid = 0; aid < dim; aid++){
                if(aid != ref) {
                    HashSet<Integer> preSet = curSet;
                    curSet = new HashSet<Integer>();
                    // The start is drawn from 0 to obj - windowSize, so the window always fits inside
                    // the ranking and can reach its last rank.
                    int startCut = rand.nextInt(obj - windowSize + 1);
                    int endCut = startCut + windowSize - 1;
                    for(int oid = startCut; oid <= endCut; oid++) {
                        int ido = rank_t[oid][aid];
                        // Each window is intersected with the objects kept so far, so the slice
                        // holds only objects inside every non-reference window.
                        if (preSet == null || preSet.contains(ido)) {
                            curSet.add(ido);
                        }
                    }
                }

            }
            if (curSet == null)
                break; // a single column has no condition to slice by, so its contrast stays 0
            double[] slice = new double[curSet.size()];
            int sid = 0;
            for (int idx : curSet){
                slice[sid] = data[idx][ref];
                sid++;
            }

            // The slice is the reference attribute's values under these conditions, compared with
            // that attribute's full distribution; contrast is the mean deviation over M slices.
            contrast += KolmogorovSmirnovTest(cdfs.get(ref), slice);

        }
        contrast /= M;
        return contrast;
    }

    public static double KolmogorovSmirnovTest(double[][] x, double[] y){
        double dx = Double.NEGATIVE_INFINITY;
        double[][] cdfy = cumulativeDistribution(y, false);

        // The deviation is evaluated only at the value points of x, with y's step function looked
        // up at each one.
        for(int i = 0; i < x[0].length; i++){
            // find fy where y= x[0]
            int yindex = -1; // index of f(y)
            for(int j = 0; j < cdfy[0].length; j++){
                if(cdfy[0][j] == x[0][i]){
                    yindex = j;
                    break;
                }
                else if(cdfy[0][j] > x[0][i]){
                    yindex = j-1;
                    break;
                }
                else
                    yindex++;
            }
            double d;
            if(yindex != -1){
                d = Math.abs(x[1][i] - cdfy[1][yindex]);
            }
            else
                d = x[1][i]; // no y value at or below x

            if(d > dx)
                dx = d;
        }
        // An x with no points yields negative infinity.
        return dx;
    }

    /**
     * Generate empirical cumulative distribution of the given data.
     * @param data data array
     * @param isSorted whether the data is sorted
     * @return cdf[0] x value; cdf[1] y value
     */
    public static double[][] cumulativeDistribution(double[] data, boolean isSorted){
        // Sorting happens in place, so the caller's array is reordered.
        if(!isSorted)
            Arrays.sort(data);
        int start = 0;
        int obj = data.length;
        ArrayList<Double> xList = new ArrayList<Double>();
        ArrayList<Integer> yList = new ArrayList<Integer>();
        for( ; start < obj; ){
            xList.add(data[start]);
            // jump to the first instance bigger than this one, or to the end when there is none;
            // that index is the number of values at or below this one
            int next = obj;
            for(int i = start; i < obj; i++){
                if(data[i] > data[start]){
                    next = i;
                    break;
                }
            }
            start = next;
            yList.add(start);
        }
        int size = yList.size();
        double[][] cdf = new double[2][size];
        for(int i = 0; i < size; i++){
            cdf[0][i] = xList.get(i);
            // Each y value is a recorded index divided by the full data length.
            cdf[1][i] = yList.get(i) * 1.0 / data.length;
        }
        return cdf;
    }
}
