/*
 * Pins down HICSFunction's empirical CDF and KS deviation on small inputs worked out by hand, then
 * checks that the full score separates a noisy copy from unrelated columns. The CDF is returned as
 * two parallel rows, the distinct values and the share of the sample at or below each, and
 * KolmogorovSmirnovTest reads that pair together with a sample.
 */
package uds.hics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import uds.score.UDSFunction;

/**
 * The HiCS score, the KS deviation and the empirical CDF.
 */
public class HICSFunctionTest {

    @Test
    public void cdfListsEachDistinctValueOnceWithTheShareAtOrBelowIt() {
        // Unsorted input with false: 1 appears twice in four values, giving 0.5, then 0.75 at 2
        // and 1 at 3.
        double[][] cdf = HICSFunction.cumulativeDistribution(new double[] {3, 1, 2, 1}, false);
        assertArrayEquals(new double[] {1, 2, 3}, cdf[0], 0);
        assertArrayEquals(new double[] {0.5, 0.75, 1}, cdf[1], 1e-12);
        // Five values sorted with true: 2/5 at 1, 3/5 at 2, 5/5 at 3.
        cdf = HICSFunction.cumulativeDistribution(new double[] {1, 1, 2, 3, 3}, true);
        assertArrayEquals(new double[] {1, 2, 3}, cdf[0], 0);
        assertArrayEquals(new double[] {0.4, 0.6, 1}, cdf[1], 1e-12);
    }

    @Test
    public void ksDeviationCountsPointsWithNoSampleValueBelowThem() {
        double[][] cdf = HICSFunction.cumulativeDistribution(new double[] {1, 2, 3, 4}, true);
        // The sample {3, 4} has a CDF of 0 at 2, where the full CDF is 0.5; with {4, 4} the gap at
        // 3 is 0.75.
        assertEquals(0.5, HICSFunction.KolmogorovSmirnovTest(cdf, new double[] {3, 4}), 1e-12);
        assertEquals(0.75, HICSFunction.KolmogorovSmirnovTest(cdf, new double[] {4, 4}), 1e-12);
    }

    @Test
    public void scoreOfDependentColumnsIsWellAboveIndependentOnes() {
        Random rand = new Random(5);
        double[][] dependent = new double[300][2];
        double[][] independent = new double[300][2];
        for (int i = 0; i < 300; i++) {
            double x = rand.nextDouble();
            dependent[i][0] = x;
            dependent[i][1] = x + 0.02 * rand.nextGaussian();
            independent[i][0] = x;
            independent[i][1] = rand.nextDouble();
        }
        double dep = HICSFunction.computeScore(dependent, null);
        double ind = HICSFunction.computeScore(independent, null);
        assertTrue(dep + " vs " + ind, dep > 0.3 && ind < 0.2);
        // Unlike the CMI test, the result with a rank matrix only has to clear the threshold, not
        // equal the score without one.
        double withRank = HICSFunction.computeScore(dependent, UDSFunction.generateRank(dependent));
        assertTrue(String.valueOf(withRank), withRank > 0.3);
    }
}
