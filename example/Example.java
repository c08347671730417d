/*
 * Builds two seeded 300-row tables, one whose second column tracks the first and one whose second
 * column is unrelated, and prints the CMI and HiCS scores of each side by side. Null is passed as
 * the second argument, where the tests also pass a rank matrix from generateRank.
 */
import java.util.Random;

import uds.cmi.CMIFunction;
import uds.hics.HICSFunction;

/**
 * Scores a dependent pair of columns and an independent pair with CMI and HiCS.
 */
public class Example {
    public static void main(String[] args) {
        // The fixed seed makes the printed scores repeat from run to run.
        Random rand = new Random(7);
        int obj = 300;
        double[][] dependent = new double[obj][2];   // x and x plus a little noise
        double[][] independent = new double[obj][2]; // x and an independent uniform column
        for (int i = 0; i < obj; i++) {
            double x = rand.nextDouble();
            dependent[i][0] = x;
            // Gaussian noise with standard deviation 0.05 keeps the copy close to x, so both
            // measures should rank this table above the independent one.
            dependent[i][1] = x + 0.05 * rand.nextGaussian();
            independent[i][0] = x;
            independent[i][1] = rand.nextDouble();
        }
        System.out.printf("CMI  dependent: %.4f  independent: %.4f%n",
                CMIFunction.computeScore(dependent, null), CMIFunction.computeScore(independent, null));
        System.out.printf("HiCS dependent: %.4f  independent: %.4f%n",
                HICSFunction.computeScore(dependent, null), HICSFunction.computeScore(independent, null));
    }
}
