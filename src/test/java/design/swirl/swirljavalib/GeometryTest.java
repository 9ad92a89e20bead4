/*
 * Checks the geometry helpers against hand-worked numbers: the hit and ellipse tests on Bounds,
 * mapping an Anchor's unit coordinates into a frame, the band-following AngleTracker with its
 * wrapping variant, and TouchTracker's actions and states. Each square is given by x, y and one
 * side, and the expected values put x and y at its centre.
 */
package design.swirl.swirljavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

    static Bounds square(float x, float y, float side) {
        Bounds bounds = new Bounds();
        bounds.x = x;
        bounds.y = y;
        bounds.width = side;
        bounds.height = side;
        return bounds;
    }

    static SnipOffset point(float x, float y) {
        SnipOffset point = new SnipOffset();
        point.offsetX = x;
        point.offsetY = y;
        return point;
    }

    @Test
    public void containsPointTakesTheLeftAndTopEdgesOnly() {
        // Centre 100 and side 40 span 80 to 120 on each axis: 80 counts as inside, 120 on either
        // axis does not, and a zero side holds nothing, not even its centre.
        Bounds bounds = square(100, 100, 40);
        assertTrue(bounds.containsPoint(point(80, 80)));
        assertFalse(bounds.containsPoint(point(120, 100)));
        assertFalse(bounds.containsPoint(point(100, 120)));
        assertFalse(square(100, 100, 0).containsPoint(point(100, 100)));
    }

    @Test
    public void isNearPointIsTheInscribedEllipse() {
        Bounds bounds = square(100, 100, 40);
        // The radius is 20: (119, 100) lies 19 from the centre, while (119, 119) lies about 26.9
        // away, outside the ellipse though still inside the square.
        assertTrue(bounds.isNearPoint(point(119, 100)));
        assertFalse(bounds.isNearPoint(point(119, 119)));
    }

    @Test
    public void updateFromMapsUnitCoordinatesWithYUpAndSetSizeCentresASquare() {
        Bounds frame = new Bounds();
        // With centre 100 and half-side 100, x = 100 + 1 × 100 = 200 and y = 100 − 0.5 × 100 = 50,
        // and width = 0.5 × 200 = 100.
        frame.updateFrom(square(100, 100, 200), new Anchor(new Vector2(1, 0.5), 0.5));
        assertEquals(200, frame.x, 0);
        assertEquals(50, frame.y, 0);
        assertEquals(100, frame.width, 0);

        frame.setSize(1000, 600, 900);
        assertEquals(500, frame.x, 0);
        assertEquals(300, frame.y, 0);
        assertEquals(600, frame.width, 0);
        assertEquals(600, frame.height, 0);
    }

    @Test
    public void angleTrackerMovesOnlyOutsideItsBandAndWrapsAtThePiSeam() {
        AngleTracker tracker = new AngleTracker();
        tracker.margin = 0.5;
        tracker.value = 1;
        // 2 lies outside 1 ± 0.5, so the value moves only to 2 − 0.5 = 1.5, and 1.3 lies within
        // 1.5 ± 0.5, so it stays there.
        assertEquals(1.5, tracker.updateAngle(2), 1e-12);
        assertEquals(1.5, tracker.updateAngle(1.3), 1e-12);

        AngleTracker wrapping = new AngleTracker.WrappingAngleTracker();
        wrapping.margin = 0.5;
        wrapping.value = 3;
        // -3 is a small step across the seam from 3, inside the band once 3 turns into 3 - 2pi.
        assertEquals(3 - 2 * Math.PI, wrapping.updateAngle(-3), 1e-12);
    }

    @Test
    public void touchTrackerMapsActionsAndPrefersTheLocalBoundsOverTheCentre() {
        TouchTracker touch = new TouchTracker(square(100, 100, 200));
        int[][] actions = {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, 2},
                {MotionEvent.ACTION_UP, 3}, {MotionEvent.ACTION_CANCEL, 3}};
        for (int[] action : actions) {
            touch.onTouch(MotionEvent.obtain(0, 0, action[0], 100, 100, 0));
            assertEquals(action[1], touch.action);
        }
        touch.localBounds.x = 100;
        touch.localBounds.y = 100;
        touch.localBounds.width = 20;
        touch.localBounds.height = 20;
        // The state comes from the last event, the cancel at (100, 100), which lies inside the
        // 20-square.
        touch.updateState();
        assertEquals(1, touch.state);
        touch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 100, 0));
        touch.updateState();
        assertEquals(2, touch.state);
        // (150, 100) was 50 from the centre, inside the radius of 100, while (190, 190) is still
        // in the 200-square but about 127 from its centre.
        touch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 190, 190, 0));
        touch.updateState();
        assertEquals(3, touch.state);
    }
}
