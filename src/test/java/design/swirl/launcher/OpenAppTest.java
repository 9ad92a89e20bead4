/*
 * Taps LauncherMobile's swirl view and checks which activity gets started and how the zoom
 * animator's state moves between USURPED and RELINQUISHED. Both tap and circle draw the view
 * first, so circle frames and sizes are current when a press is tested against them. Each check
 * runs 30 frames of 17 ms, about half a second, to let the animation settle before asserting.
 */
package design.swirl.launcher;

import static design.swirl.launcher.LauncherStart.frames;
import static design.swirl.launcher.LauncherStart.install;
import static design.swirl.launcher.LauncherStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import design.swirl.swirljavalib.AppChainPanel;
import design.swirl.swirljavalib.Bounds;
import design.swirl.swirljavalib.ChainMember;
import design.swirl.swirljavalib.SwirlEngine;
import design.swirl.swirljavalib.SwirlState;
import design.swirl.swirljavalib.SwirlView3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenAppTest {

    /** Draws the screen, as the device does every frame, then taps (x, y). */
    static void tap(SwirlView3 view, float x, float y) {
        LauncherStart.draw(view);
        // The press and the release share one point and are 50 ms apart. Both events use a down
        // time of 0, so together they form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The circle of rank n by size, 0 the largest, as the screen shows it. */
    static ChainMember circle(LauncherMobile launcher, int n) {
        LauncherStart.draw(launcher.swirlView);
        // Copies the panel list, so the sort leaves the container's own order intact.
        List<ChainMember> members = new ArrayList<>(launcher.swirlView.eventHandler.chain.host.owner.panel.panels);
        // Sorts by ChainMember's natural order, which the rank in the javadoc above relies on.
        Collections.sort(members);
        return members.get(n);
    }

    static void tapCircle(SwirlView3 view, ChainMember member) {
        // Taps the frame's x and y, which these tests use as the point that hits a circle.
        tap(view, member.getFrame().x, member.getFrame().y);
    }

    @Test
    public void tappingACircleOpensThatApp() {
        install(LauncherStart.DEFAULT_APPS);
        LauncherMobile launcher = start(true);
        SwirlEngine engine = launcher.swirlView.eventHandler.chain;
        // Both circles are picked before any tap, because zooming changes circle sizes and so the
        // ranking.
        ChainMember first = circle(launcher, 1);
        ChainMember second = circle(launcher, 2);

        tapCircle(launcher.swirlView, first);
        frames(30);
        // One tap zooms the tapped app (USURPED) and starts that app's activity.
        assertEquals(SwirlState.USURPED, engine.animator.state);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        AppChainPanel app = (AppChainPanel) first.getShape();
        assertEquals(app.info.activityInfo.packageName, started.getComponent().getPackageName());
        assertEquals(app.info.activityInfo.name, started.getComponent().getClassName());
        // The started intent must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, started.getFlags());

        // A tap while the app is zoomed gives it back; then another circle opens the other app.
        tapCircle(launcher.swirlView, first);
        frames(30);
        // A second tap on the zoomed circle gives it back instead of starting it again. The next
        // started intent checked is the second circle's.
        assertEquals(SwirlState.RELINQUISHED, engine.animator.state);
        tapCircle(launcher.swirlView, second);
        frames(30);
        started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(((AppChainPanel) second.getShape()).info.activityInfo.name, started.getComponent().getClassName());
    }

    @Test
    public void tappingTheMiddleCircleOpensTheFocusedApp() {
        install(LauncherStart.DEFAULT_APPS);
        LauncherMobile launcher = start(true);
        SwirlEngine engine = launcher.swirlView.eventHandler.chain;
        Bounds middle = new Bounds();
        // Maps the pivot's body through the view layout into screen bounds; their x and y are
        // where the tests press the middle.
        middle.updateFrom(launcher.swirlView.layout, engine.pivot.body);
        // Read before the tap, so the expected app is the one focused at the moment of the press.
        AppChainPanel focused = (AppChainPanel) engine.host.owner.getFocusedSnip();
        tap(launcher.swirlView, middle.x, middle.y);
        frames(30);
        assertEquals(focused.info.activityInfo.name,
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppThatCannotBeFoundToasts() {
        install(LauncherStart.DEFAULT_APPS);
        // With activity checks on, Robolectric refuses to start an intent the package manager
        // can't resolve. The launcher must then start nothing and show its activity_not_found
        // string as a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LauncherMobile launcher = start(true);
        tapCircle(launcher.swirlView, circle(launcher, 1));
        frames(30);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comingBackBringsTheCircleBackToItsPlace() {
        install(LauncherStart.DEFAULT_APPS);
        LauncherMobile launcher = start(true);
        SwirlEngine engine = launcher.swirlView.eventHandler.chain;
        // Leaving the launcher stops its spin.
        assertFalse(engine.rootModel.space.finished);
        LauncherStart.controller.pause();
        // Pausing the controller marks the spin finished. The resume that follows makes the taps
        // below act on a running launcher.
        assertTrue(engine.rootModel.space.finished);
        LauncherStart.controller.resume();

        ChainMember member = circle(launcher, 1);
        // Kept to compare with the radius after the zoomed circle returns.
        double scale = member.getRadius();
        tapCircle(launcher.swirlView, member);
        frames(30);
        assertEquals(SwirlState.USURPED, engine.animator.state);
        // While zoomed, the circle's radius is exactly 1.0.
        assertEquals(1.0, member.getRadius(), 1e-9);
        // Pausing, resuming and regaining focus start the return. After 40 frames (680 ms) the
        // state is still USURPED. By 70 frames (1190 ms) it is RELINQUISHED and the radius is back
        // within 1e-9.
        LauncherStart.controller.pause().resume().windowFocusChanged(true);
        frames(40);
        assertEquals(SwirlState.USURPED, engine.animator.state);
        frames(30);
        assertEquals(SwirlState.RELINQUISHED, engine.animator.state);
        assertEquals(scale, member.getRadius(), 1e-9);
    }
}
