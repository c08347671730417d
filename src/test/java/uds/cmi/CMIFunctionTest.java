/*
 * Checks the CMI measure by its outcomes on data built by pair: a near copy must score far above
 * independent columns, and the contrast of the copied column must recover most of its cumulative
 * entropy. It also drives the clustering step and the M step directly, with the mean and sample
 * standard deviation of each column computed here and passed as ass and vss.
 */
package uds.cmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;

import uds.score.UDSFunction;

/**
 * The CMI score, the contrast of one dimension and the clustering it rests on.
 */
public class CMIFunctionTest {

    /**
     * Make obj rows of a uniform column and a second column: a noisy copy of the first, or independent
     * uniform values.
     */
    private static double[][] pair(int obj, boolean dependent, long seed) {
        Random rand = new Random(seed);
        double[][] data = new double[obj][2];
        for (int i = 0; i < obj; i++) {
            data[i][0] = rand.nextDouble();
            // Noise with standard deviation 0.02 keeps the second column close to the first.
            data[i][1] = dependent ? data[i][0] + 0.02 * rand.nextGaussian() : rand.nextDouble();
        }
        return data;
    }

    @Test
    public void scoreOfDependentColumnsIsWellAboveIndependentOnes() {
        double[][] dependent = pair(300, true, 1);
        double dep = CMIFunction.computeScore(dependent, null);
        double ind = CMIFunction.computeScore(pair(300, false, 2), null);
        // The dependent score must be both more than five times the independent one and above 0.1.
        assertTrue(dep + " vs " + ind, dep > 5 * ind && dep > 0.1);
        // A rank matrix from generateRank must give exactly the same score as null, since the
        // delta is 0.
        assertEquals(dep, CMIFunction.computeScore(dependent, UDSFunction.generateRank(dependent)), 0);
        // A single column scores exactly 0.
        assertEquals(0, CMIFunction.computeScore(new double[][] {{1}, {3}, {2}}, null), 0);
    }

    @Test
    public void contrastIsMostOfTheCeForACopyAndNearZeroForIndependentData() {
        for (boolean dependent : new boolean[] {true, false}) {
            double[][] data = pair(300, dependent, 3);
            double[] ass = new double[2];
            double[] vss = new double[2];
            double[] ces = new double[2];
            for (int j = 0; j < 2; j++) {
                double[] column = new double[300];
                for (int i = 0; i < 300; i++) {
                    column[i] = data[i][j];
                    ass[j] += column[i] / 300;
                }
                for (int i = 0; i < 300; i++)
                    vss[j] += (column[i] - ass[j]) * (column[i] - ass[j]) / 299;
                vss[j] = Math.sqrt(vss[j]);
                // computeCE sorts column in place, which is harmless here because column is a copy
                // and the mean and spread are already taken.
                ces[j] = UDSFunction.computeCE(column, false);
            }
            double contrast = CMIFunction.computeContrastSpecial(data, new int[] {0, 1}, 1, ces, 10, ass, vss);
            // For the copy the contrast must exceed 70% of ces[1]; for independent data it must
            // lie in [0, 10%) of it.
            if (dependent)
                assertTrue(contrast + " of " + ces[1], contrast > 0.7 * ces[1]);
            else
                assertTrue(contrast + " of " + ces[1], contrast >= 0 && contrast < 0.1 * ces[1]);
        }
    }

    @Test
    public void clusteringKeepsSeparatedGroupsApartAndMStepTakesTheMean() {
        double[][] data = new double[40][2];
        Random rand = new Random(4);
        for (int i = 0; i < 40; i++) {
            // Rows 0 to 19 fall in [0, 1) and rows 20 to 39 in [10, 11) in column 0, while column
            // 1 is uniform for both groups.
            data[i][0] = (i < 20 ? 0 : 10) + rand.nextDouble();
            data[i][1] = rand.nextDouble();
        }
        double[] ass = {5.5, 0.5};
        double[] vss = {5, 0.3};
        // The test then requires every row in exactly one cluster and no cluster mixing the two
        // groups.
        ArrayList<Integer>[] clusters = CMIFunction.incrementalClusteringNewSeed(data, new int[] {0, 1}, 1, 10, ass, vss);
        int[] seen = new int[40];
        for (ArrayList<Integer> cluster : clusters) {
            for (int member : cluster) {
                seen[member]++;
                assertEquals(cluster.get(0) < 20, member < 20);
            }
        }
        for (int count : seen)
            assertEquals(1, count);

        ArrayList<Integer>[] members = new ArrayList[] {new ArrayList<Integer>(), new ArrayList<Integer>()};
        members[0].add(0);
        members[0].add(25);
        double[][] centroids = {{-1, -1}, {7, 8}};
        // With the order {1, 0}, centroid 0 becomes the mean of rows 0 and 25 taken column 1
        // first; cluster 1 has no members, and its centroid must stay {7, 8}.
        CMIFunction.performMStep(data, new int[] {1, 0}, 2, centroids, members);
        assertArrayEquals(new double[] {(data[0][1] + data[25][1]) / 2, (data[0][0] + data[25][0]) / 2}, centroids[0], 1e-12);
        assertArrayEquals(new double[] {7, 8}, centroids[1], 0);
    }
}
