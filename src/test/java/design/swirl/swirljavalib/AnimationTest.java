/*
 * Unit checks for the animation pieces behind the swirl: DecayCurve's inverse,
 * SmoothInterpolator's clamping, FrameAnimator restarts, and how FlingAnimator and FlingDecay step
 * and stop. Most objects are built directly. The FlingAnimator instead comes from a chain made by
 * ColorChains.createChain with no view, and frames run through LauncherStart's looper stepping.
 */
package design.swirl.swirljavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import design.swirl.launcher.LauncherStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    @Test
    public void decayCurveInverseUndoesEvaluateAndNearZeroGivesZero() {
        DecayCurve spring = new DecayCurve(0.012, 2.5);
        double power = spring.evaluate(0.3);
        // With a second argument of 0.4, inverse must map evaluate(0.3) back to an input that
        // evaluates to the same power within 1e-4. A power of 1e-8 must map to exactly 0.
        assertEquals(power, spring.evaluate(spring.inverse(power, 0.4)), 1e-4);
        assertEquals(0, spring.inverse(1e-8, 0.4), 0);
    }

    @Test
    public void smoothInterpolatorIsClampedAtBothEnds() {
        FrameAnimator.SmoothInterpolator smooth = new FrameAnimator.SmoothInterpolator();
        // Inputs below 0 give exactly 0 and inputs above 1 give exactly 1. In between, 0.5 gives
        // 0.5 and 0.75 gives 0.875.
        assertEquals(0, smooth.getInterpolation(-1), 0);
        assertEquals(0.5, smooth.getInterpolation(0.5f), 1e-6);
        assertEquals(0.875, smooth.getInterpolation(0.75f), 1e-6);
        assertEquals(1, smooth.getInterpolation(2), 0);
    }

    @Test
    public void aStartBeforeADelayedStartHasBegunPlaysTheAnimationOnce() {
        int[] ends = {0};
        FrameAnimator animator = new FrameAnimator(new FrameAnimator.FrameListener() {
            @Override public void onStart() {}
            @Override public void onUpdate(float scale) {}
            @Override public void onEnd() { ends[0]++; }
        });
        animator.start(100);
        // A start with no delay, made before the delay of 100 has run out, must not lead to two
        // runs: over 60 frames, about a second, onEnd fires once.
        animator.start(0);
        LauncherStart.frames(60);
        assertEquals(1, ends[0]);
    }

    @Test
    public void aLongPauseMovesNothingAndASlowSpinStops() {
        FlingAnimator spin = ColorChains.createChain(8, 0, null).engine.rootModel.space;
        spin.finished = false;
        spin.velocity = FlingAnimator.MAX_VELOCITY;
        double position = spin.position;
        // Frame times are in nanoseconds. This first frame, at 1 s, must move nothing and keep the
        // speed. The next frame comes 16 ms later, and since speed is per ms it must move the spin
        // by 16 times the speed.
        spin.doFrame(1_000_000_000L);
        assertEquals(position, spin.position, 0);
        assertEquals(FlingAnimator.MAX_VELOCITY, spin.velocity, 0);

        spin.doFrame(1_016_000_000L);
        assertEquals(position + 16 * spin.velocity, spin.position, 1e-9);

        // Below MIN_VELOCITY the spin stops: the speed becomes 0 and finished is set.
        spin.velocity = FlingAnimator.MIN_VELOCITY / 2;
        spin.doFrame(1_032_000_000L);
        assertEquals(0, spin.velocity, 0);
        assertTrue(spin.finished);
    }

    @Test
    public void flingDecayKeepsNinetyPercentUntilItIsTooSlow() {
        FlingDecay decay = new FlingDecay(0, 4);
        decay.velocity.radius = 1;
        // step returns null while not running. Once running, it returns its own velocity scaled by
        // 0.9, so a radius of 1 becomes 0.9.
        assertNull(decay.step(true));
        decay.running = true;
        assertSame(decay.velocity, decay.step(true));
        assertEquals(0.9, decay.velocity.radius, 1e-12);
        decay.velocity.radius = 0.001;
        decay.pending = true;
        // At 0.001, step ends the decay: it returns null and clears both running and pending.
        assertNull(decay.step(false));
        assertTrue(!decay.running && !decay.pending);
    }
}
