/*
 * Turns an item count into tuning values by piecewise-linear interpolation over the shared
 * itemCounts table, and turns a chain's member count and gap into a weight. Each instance builds
 * two Interpolators, over primaryRates and secondaryRates, which are both read against the same
 * static itemCounts. It also records whether the type differs from 2. Callers pass one of an
 * instance's interpolators and its memberCount to the static interpolate method. Counts outside 5
 * to 11000 throw.
 */
package design.swirl.swirljavalib;

/**
 * Holds static tables looked up by item count, plus the per-instance interpolators, type flag and
 * member count.
 */
public final class SwirlConfig {
    public static final class Interpolator {
        /**
         * interpolate reads values by index against the static itemCounts table, so values needs
         * one entry for each itemCounts entry. Here, counts is used only for its length.
         */
        public Interpolator(int[] counts, double[] values) {
            if (counts.length != values.length) {
                throw new IllegalArgumentException("The two array lengths differ!");
            }
            this.values = values;
        }

        public final double values[];

        /**
         * An exact match in itemCounts returns the stored value directly. Otherwise the result is
         * a straight line between the neighbouring table entries. Out-of-range sizes throw
         * IllegalArgumentException.
         */
        public static double interpolate(Interpolator interpolator, int size) {
            int index = 0;
            while (index < itemCounts.length) {
                int count = itemCounts[index];
                if (count == size) {
                    return interpolator.values[index];
                }
                index++;
            }
            if (size < itemCounts[0]) {
                throw new IllegalArgumentException("Glix is not configured for fewer than " + itemCounts[0] + " items. You requested " + size + ".");
            } else if (size <= itemCounts[itemCounts.length - 1]) {
                // First configured item count above the requested size
                int upper = -1;
                for (int i = 0; i < itemCounts.length; i++) {
                    if (itemCounts[i] > size) {
                        upper = i;
                        break;
                    }
                }
                // upper is at least 1 here because sizes below itemCounts[0] were rejected
                // above, so lower never goes negative.
                if (upper >= 0) {
                    int lower = upper - 1;
                    double upperValue = interpolator.values[upper];
                    double lowerValue = interpolator.values[lower];
                    int upperCount = itemCounts[upper];
                    int lowerCount = itemCounts[lower];
                    // Example for primaryRates with size 10: upper is index 2 (15) and lower is
                    // index 1 (6). The result is 0.016 + 4 × (0.008 − 0.016) / 9, which is about
                    // 0.01244. The same size with secondaryRates gives 1.3 + 4 × 1.4 / 9, about
                    // 1.922.
                    double offset = size - lowerCount;
                    double span = upperCount - lowerCount;
                    return lowerValue + ((offset * (upperValue - lowerValue)) / span);
                }
                throw new AssertionError("No ceiling found for " + size);
            } else {
                throw new IllegalArgumentException("Glix is not configured for more than " + itemCounts[itemCounts.length - 1] + "items. You requested " + size + ".");
            }
        }
    }

    public static final class Coefficients {
        public static final double[] lookupTable = {0.0d, 0.0d, 0.0d, 0.0023254013061523443d, 0.0317347288131714d, 0.10997269153594971d, 0.23297417163848877d, 0.3878918886184691d, 0.5628299961454883d, 0.74910430578695d, 0.940959511531027d, 1.1347753957426197d, 1.3283502291004852d, 1.5204016826319298d, 1.7102215812643233d, 1.8974596819208953d, 2.0819807502025216d, 2.263788314767772d, 2.442955569433503d, 2.6196008294322857d, 2.793864709926537d, 2.9658970193936938d, 3.1358444188603274d, 3.303862483835946d, 3.4700567595816447d, 3.634586835598063d, 3.797562736806988d, 3.9590937985597d, 4.1192864910721205d, 4.278228594804228d, 4.436010816012076d};
        public static final double[] linearCoeffs = {0.135099d, 1.23764d};
        public static final double[] quadraticCoeffs = {-1.8121E-6d, 0.1368132d, 0.80615d};
        public static final double[] cubicCoeffs = {3.1409E-6d, -6.58266E-4d, 0.187229d, -0.673056d};
    }

    /**
     * Rounds members × (gap + 1) to an int and maps it to a weight. Negative counts give 0. Counts
     * 0 to 20 come from a fixed table, 21 to 30 from a square-root formula, and anything above 30
     * gives 0.75.
     */
    public static double computeWeight(SteinerChain2 steiner) {
        double members = steiner.members;
        double gap = steiner.gap;
        int count = (int) Math.round(members * (gap + 1.0d));
        // Indexed directly by count, so it must keep exactly 21 entries to cover counts 0 through
        // 20.
        double[] weights = {0.0d, 0.0d, 0.0d, 0.0105d, 0.0419d, 0.0855d, 0.133d, 0.18d, 0.225d, 0.267d, 0.306d, 0.342d, 0.375d, 0.404d, 0.432d, 0.457d, 0.48d, 0.501d, 0.521d, 0.539d, 0.557d};
        if (count < 0) {
            return 0.0d;
        }
        if (count < 21) {
            return weights[count];
        }
        // Example: members 5 and gap 4 round to 25. That gives sqrt(22 × 0.017647 + 0.0004), which
        // is about 0.623.
        if (count <= 30) {
            double above = count - 3;
            return Math.sqrt(above * 0.017647d + 4.0E-4d);
        }
        return 0.75d;
    }

    /**
     * The table must stay sorted ascending. interpolate takes the first entry and the last entry
     * as the bounds, and takes the first larger entry as the upper neighbour.
     */
    public static final int[] itemCounts = {5, 6, 15, 22, 30, 60, 120, 240, 360, 480, 600, 11000};
    public static final double[] primaryRates = {0.016d, 0.016d, 0.008d, 0.006d, 0.004d, 0.002d, 0.001d, 5.0E-4d, 5.0E-4d, 5.0E-4d, 5.0E-4d, 5.0E-4d};
    public static final double[] secondaryRates = {0.7d, 1.3d, 2.7d, 4.0d, 5.5d, 11.0d, 22.0d, 44.0d, 60.0d, 70.0d, 80.0d, 200.0d};
    public final Coefficients constants;
    public final Interpolator primaryInterpolator;
    public final Interpolator secondaryInterpolator;
    public final boolean isSingle;
    public final int memberCount;

    public SwirlConfig(int type, int memberCount) {
        this.constants = new Coefficients();
        this.primaryInterpolator = new Interpolator(itemCounts, primaryRates);
        this.secondaryInterpolator = new Interpolator(itemCounts, secondaryRates);
        // isSingle is false only for type 2; every other type sets it.
        this.isSingle = type != 2;
        this.memberCount = memberCount;
    }

}
