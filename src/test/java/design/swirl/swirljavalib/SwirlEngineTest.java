/*
 * Checks SwirlEngine on eight-node engines: index mirroring, peak finding over node scales, fling
 * clamping and clearing an out-of-range selection. It also checks the arithmetic of a node's solve
 * and pullToward, and the resting state and callback that each animation end produces. The scales
 * helper sets scales from index 0 upward and leaves the later nodes untouched.
 */
package design.swirl.swirljavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwirlEngineTest {

    /** An engine of n nodes as the preview builds it, without a view. */
    static SwirlEngine engine(int n) {
        return ColorChains.createChain(n, 0, null).engine;
    }

    static void scales(SwirlEngine engine, double... scales) {
        for (int i = 0; i < scales.length; i++) {
            engine.nodes[i].body.scale = scales[i];
        }
    }

    @Test
    public void mirrorIndexReflectsRoundZero() {
        SwirlEngine engine = engine(8);
        // Both results agree with (8 − i) mod 8: index 3 maps to 5, and index 0 maps to itself.
        assertEquals(5, engine.mirrorIndex(3));
        assertEquals(0, engine.mirrorIndex(0));
    }

    @Test
    public void findPeakClimbsToTheLocalMaximumAndStopsOnATie() {
        SwirlEngine engine = engine(8);
        scales(engine, 0.1, 0.2, 0.3, 0.4, 0.3, 0.2, 0.1, 0.05);
        // From index 1 the climb passes 0.3 and reaches 0.4 at index 3. From index 6 it climbs
        // down the indices, since 0.2 beats 0.05. With 0.3 at both 2 and 3, a climb from 0 stops
        // at 2.
        assertEquals(3, engine.findPeak(1));
        assertEquals(3, engine.findPeak(6));
        scales(engine, 0.1, 0.2, 0.3, 0.3, 0.3, 0.2, 0.1, 0.05);
        assertEquals(2, engine.findPeak(0));
    }

    @Test
    public void flingIsClampedAndTooSlowAFlingStops() {
        SwirlEngine engine = engine(8);
        FlingAnimator spin = engine.rootModel.space;
        // A fling of −1 keeps its sign but is held to the maximum, while half the minimum sets the
        // velocity to 0 and finishes the spin.
        engine.fling(-1);
        assertEquals(-FlingAnimator.MAX_VELOCITY, spin.velocity, 0);
        assertTrue(!spin.finished);
        engine.fling(FlingAnimator.MIN_VELOCITY / 2);
        assertEquals(0, spin.velocity, 0);
        assertTrue(spin.finished);
    }

    @Test
    public void selectionOutOfRangeIsClearedAndReleaseWithoutOneDoesNothing() {
        SwirlEngine engine = engine(8);
        engine.selectedIndex = 2;
        // 8 is one past the last index of an eight-node engine.
        engine.selectNode(8);
        assertEquals(-1, engine.selectedIndex);
        engine.release();
        assertEquals(SwirlState.RELINQUISHED, engine.animator.state);
    }

    @Test
    public void solveInvertsTheBaseAndPullTowardRewritesInTheAnchorsFrame() {
        SwirlEngine.Node node = new SwirlEngine.Node(new Anchor(new Vector2(2, 0), 1));
        node.solve(new VectorSet());
        // These match inverting a circle at (2, 0) of radius 1 in the unit circle: centre and
        // radius are both divided by 2² − 1² = 3.
        assertEquals(2 / 3.0, node.body.point.x, 1e-12);
        assertEquals(0, node.body.point.y, 1e-12);
        assertEquals(1 / 3.0, node.body.scale, 1e-12);

        SwirlEngine.Node anchor = new SwirlEngine.Node(new Anchor());
        anchor.body.set(new Vector2(1, 0), 2);
        node.body.set(new Vector2(3, 2), 1);
        node.pullToward(anchor);
        // (3, 2) − (1, 0) = (2, 2), and dividing by the anchor's scale 2 gives (1, 1) and a scale
        // of 1 / 2.
        assertEquals(1, node.body.point.x, 1e-12);
        assertEquals(1, node.body.point.y, 1e-12);
        assertEquals(0.5, node.body.scale, 1e-12);
    }

    @Test
    public void eachTransitionEndsInItsRestingStateAndIsHeard() {
        SwirlEngine engine = engine(8);
        List<Object> heard = new ArrayList<>();
        engine.host.callback = args -> heard.add(args.payload);
        SwirlState[][] transitions = {
                {SwirlState.USURPING, SwirlState.USURPED},
                {SwirlState.INSIDE_USURPING, SwirlState.INSIDE_USURPED},
                {SwirlState.INSIDE_RELINQUISHING, SwirlState.INSIDE_RELINQUISHED},
                {SwirlState.RELINQUISHING, SwirlState.RELINQUISHED}};
        engine.selectedIndex = 3;
        for (SwirlState[] transition : transitions) {
            engine.animator.state = transition[0];
            engine.animator.onEnd();
            assertEquals(transition[1], engine.animator.state);
            assertEquals(transition[1], heard.get(heard.size() - 1));
        }
        // After the four transitions run with node 3 selected, no selection remains.
        assertEquals(-1, engine.selectedIndex);
    }
}
