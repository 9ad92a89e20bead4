/*
 * Checks SwirlConfig's count-to-rate table: exact lookups, linear blending between entries and the
 * range checks. It also checks how computeWeight chooses between the table, the curve and the cap
 * for a SteinerChain2, and the chain's constructor checks and ratio.
 */
package design.swirl.swirljavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SwirlConfigTest {
    final SwirlConfig.Interpolator rates = new SwirlConfig(7, 20).primaryInterpolator;

    @Test
    public void interpolateTakesExactCountsAndBlendsBetweenThem() {
        assertEquals(0.008, SwirlConfig.Interpolator.interpolate(rates, 15), 0);
        // 10 lies 4/9 of the way from count 6, rated 0.016, to count 15, rated 0.008.
        assertEquals(0.016 + 4 * (0.008 - 0.016) / 9, SwirlConfig.Interpolator.interpolate(rates, 10), 1e-12);
    }

    @Test
    public void interpolateRefusesCountsOutsideTheTable() {
        // 4 falls below the table's smallest count and 11001 above its largest.
        assertThrows(IllegalArgumentException.class, () -> SwirlConfig.Interpolator.interpolate(rates, 4));
        assertThrows(IllegalArgumentException.class, () -> SwirlConfig.Interpolator.interpolate(rates, 11001));
    }

    @Test
    public void computeWeightUsesTheTableThenTheCurveThenTheCap() {
        assertEquals(0.18, SwirlConfig.computeWeight(new SteinerChain2(7, 0)), 0);
        // 7 members with gap 2 count as 21.
        assertEquals(Math.sqrt(18 * 0.017647 + 0.0004), SwirlConfig.computeWeight(new SteinerChain2(7, 2)), 1e-12);
        assertEquals(0.75, SwirlConfig.computeWeight(new SteinerChain2(31, 0)), 0);
    }

    @Test
    public void steinerChainNeedsThreeMembersAndAGapAboveMinusOne() {
        // Two members are refused, and so is a gap of exactly −1.
        assertThrows(RuntimeException.class, () -> new SteinerChain2(2, 0));
        assertThrows(IllegalArgumentException.class, () -> new SteinerChain2(5, -1));
        // sin(pi / 6) is 0.5, so the ratio is 0.5 / 1.5.
        assertEquals(1 / 3.0, new SteinerChain2(6, 0).getRatio(), 1e-12);
    }
}
