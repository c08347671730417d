package uds.cmi;

import java.util.ArrayList;

import uds.score.UDSFunction;

/**
 * Compute uds score by the CMI algorithm.
 */
public class CMIFunction {
    private static final int NUM_SEEDS = 10;

    /**
     * Compute uds score by the CMI algorithm
     * @param data matrix
     * @param rank rank matrix
     * @return the calculated uds measure
     */
    public static double computeScore(double[][] data, int[][] rank){
        // The first row fixes the dimension count, so every row is expected to have at least dim
        // columns and data must hold at least one row.
        int obj = data.length;
        int dim = data[0].length;
        int[][] rank_t = rank;
        if (rank_t == null){
            rank_t = UDSFunction.generateRank(data);
        }
        double[] ass = new double[dim]; // the mean value of each dimension
        double[] vss = new double[dim]; // the standard deviation of each dimension

        for (int i = 0; i < obj; i++) {
            for (int j = 0; j < dim; j++) {
                // The mean is built by adding each value already divided by obj, one term per row.
                ass[j] += data[i][j] / obj;
            }
        }

        double[] ces = new double[dim]; // the CE of each dimension
        for (int j = 0; j < dim; j++) {
            double[] dimData = new double[obj];
            for (int i = 0; i < obj; i++) {
                // rank_t[i][j] is used as the row of the i-th entry of column j, so dimData lists
                // column j in rank order before its CE is taken.
                dimData[i] = data[rank_t[i][j]][j];
                vss[j] += (data[i][j] - ass[j]) * (data[i][j] - ass[j]);
            }
            ces[j] = UDSFunction.computeCE(dimData, true);
            if (obj == 0)
                vss[j] = 0;
            else
                vss[j] = Math.sqrt(vss[j] / (obj - 1)); // standard deviation of the dimension
        }

        int[] separateDim = UDSFunction.rankColumns(ces);
        double res = 0;
        // Dimension separateDim[d] is scored against a clustering of the d dimensions before it in
        // this order, so position 0 only ever serves as a condition and adds no score of its own.
        for (int d = 1; d < dim; d++) {
            double score = computeContrastSpecial(data, separateDim, d, ces, NUM_SEEDS, ass, vss);
            res += score;

        }
        // Negative sums no larger than 1e-5 in magnitude are accepted as rounding error and
        // returned unchanged.
        if (res < 0 && Math.abs(res) > 1e-5)
            throw new ArithmeticException(String.format("Wrong score sumScore = %f", res));


        return res;
    }

    /**
     * Compute the contrast of dimension s[startIndex]: its CE minus its conditional CE
     * given a clustering of the dimensions s[0..startIndex-1]
     * @param data matrix
     * @param s ordered dimension indices
     * @param startIndex position of the conditioned dimension in s
     * @param ces CE of each dimension
     * @param numSeeds number of clusters
     * @param ass mean value of each dimension
     * @param vss standard deviation of each dimension
     * @return the non-negative contrast
     */
    public static double computeContrastSpecial(double[][] data,
            int[] s, int startIndex, double[] ces, int numSeeds, double[] ass,
            double[] vss) {

        int obj = data.length;

        ArrayList<Integer>[] clusters = incrementalClusteringNewSeed(data, s, startIndex, numSeeds, ass, vss);
        double conditionCe = 0;
        double[] conditionData;

        // For each seed
        for (int i = 0; i < numSeeds; i++) {
            ArrayList<Integer> cur = clusters[i];
            int count = cur.size();

            // get the cluster's values in dimension s[startIndex]
            conditionData = new double[count];
            for (int k = 0; k < count; k++)
                conditionData[k] = data[cur.get(k)][s[startIndex]];

            double clusterCe = UDSFunction.computeCE(conditionData, false);
            // The conditional CE is the cluster CEs weighted by cluster share; a cluster of 40
            // among 200 objects adds 0.2 times its CE, and an empty cluster adds nothing.
            conditionCe += count * clusterCe / obj;
        }

        double res = ces[s[startIndex]] - conditionCe;


        // Negatives within 1e-5 count as rounding error and are clamped to 0 on return; anything
        // lower aborts.
        if (res < 0 && Math.abs(res) > 1e-5){
            System.out.println("ces[" + s[startIndex] + "] = " + ces[s[startIndex]]);
            System.out.println("maxCE = " + res);
            throw new ArithmeticException("wrong contrast!");
        }

        return Math.max(res, 0);
    }

    /**
     * Group all objects into numSeeds clusters within the subspace of the first numAtt attributes of attSet
     * @param data matrix
     * @param attSet ordered dimension indices
     * @param numAtt number of attributes of attSet to use
     * @param numSeeds number of clusters
     * @param ass mean value of each dimension
     * @param vss standard deviation of each dimension
     * @return the object indices of each cluster
     */
    public static ArrayList<Integer>[] incrementalClusteringNewSeed(double[][] data, int[] attSet, int numAtt, int numSeeds, double[] ass,
            double[] vss) {
        ArrayList<Integer>[] returnValue = new ArrayList[numSeeds];
        for (int i = 0; i < numSeeds; i++) {
            returnValue[i] = new ArrayList<Integer>();
        }
        int obj = data.length;

        // Init the cluster centroid
        double centroids[][] = new double[numSeeds][numAtt];
        for (int seedIndex = 0; seedIndex < numSeeds; seedIndex++) {
            for (int dimensionIndex = 0; dimensionIndex < numAtt; dimensionIndex++) {
                int column = attSet[dimensionIndex];

                // Seeds fan out from the mean in steps of vss / (numAtt * (numSeeds - 1)), upward
                // on even attributes and downward on odd ones. With numAtt = 2 and 10 seeds, seed
                // 9 sits half a standard deviation above the mean on the first attribute and half
                // below on the second.
                if (dimensionIndex % 2 == 0)
                    centroids[seedIndex][dimensionIndex] =
                            ass[column] + seedIndex * vss[column] / (numAtt * (numSeeds - 1));
                else
                    centroids[seedIndex][dimensionIndex] =
                            ass[column] - seedIndex * vss[column] / (numAtt * (numSeeds - 1));
            }
        }

        double[] currentObj = null;

        // With 100 objects, every 10th object in the first pass triggers a centroid update.
        int compareNum = (int) Math.sqrt(obj); // interval of centroid updates in the first round

        // Clustering runs a fixed three assign-then-update passes, with no convergence test.
        for (int contCount = 0; contCount < 3; contCount++) {
            int min = -1;
            double minValue = 0;

            // Clear cluster
            for (int i = 0; i < numSeeds; i++)
                returnValue[i].clear();

            for (int objiter = 0; objiter < obj; objiter++) {
                currentObj = data[objiter];
                minValue = Double.MAX_VALUE;
                min = -1;

                for (int i = 0; i < numSeeds; i++) {
                    double distance = distance(currentObj, centroids[i], attSet);
                    // The strict comparison sends ties to the lowest seed index.
                    if (distance < minValue) {
                        minValue = distance;
                        min = i;
                    }
                }

                returnValue[min].add(objiter);


                // the first round
                if (objiter % compareNum == 0 && contCount == 0) {
                    performMStep(data, attSet, numAtt, centroids, returnValue);
                }
            }

            performMStep(data, attSet, numAtt, centroids, returnValue);
        }
        return returnValue;
    }

    /**
     * Update the cluster centroid: compute mean value for each attribute
     * @param data matrix
     * @param attSet ordered dimension indices
     * @param numAtt number of attributes of attSet to use
     * @param centroids cluster centroids to update
     * @param returnValue the object indices of each cluster
     */
    public static void performMStep(double[][] data, int[] attSet, int numAtt, double[][] centroids,
            ArrayList<Integer>[] returnValue) {
        int seeds = centroids.length;
        int seedSize;
        double[] tempObj = null;

        for (int i = 0; i < seeds; i++) {
            seedSize = returnValue[i].size();

            for (int j = 0; j < seedSize; j++) {
                tempObj = data[returnValue[i].get(j)];

                for (int attIndex = 0; attIndex < numAtt;
                        attIndex++) {
                    int dimension = attSet[attIndex];
                    // The first member overwrites the old centroid, so no reset is needed. A
                    // cluster with no members keeps its previous centroid.
                    if (j == 0)
                        centroids[i][attIndex] = tempObj[dimension] / seedSize;
                    else
                        centroids[i][attIndex] += tempObj[dimension] / seedSize;
                }
            }
        }
    }

    /**
     * Compute Euclidean distance between two objects in the given subspace
     * @param data object
     * @param seedData centroid
     * @param attSet ordered dimension indices
     * @return the distance
     */
    private static double distance(double[] data, double[] seedData, int[] attSet) {
        double res = 0;
        // Only the first seedData.length entries of attSet are compared, so the centroid length
        // sets the subspace.
        for (int c = 0; c < seedData.length; c++) {
            res += (data[attSet[c]] - seedData[c]) * (data[attSet[c]] - seedData[c]);
        }
        return Math.sqrt(res);
    }
}
