/*
 * Checks how LauncherMobile's chain turns: by the idle spin, by a drag round the middle, and by
 * strokes in the control that StrokeEventHandler handles. Each test reads the turn through
 * engine.rootModel.space, a FlingAnimator: its position is the chain's turn and its velocity the
 * speed per ms. Touches go straight to dispatchTouchEvent with explicit event times, so speeds
 * come from those times rather than from the clock.
 */
package design.swirl.launcher;

import static design.swirl.launcher.LauncherStart.frames;
import static design.swirl.launcher.LauncherStart.install;
import static design.swirl.launcher.LauncherStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import design.swirl.swirljavalib.AppChainPanel;
import design.swirl.swirljavalib.Bounds;
import design.swirl.swirljavalib.ChainContainer;
import design.swirl.swirljavalib.ChainMember;
import design.swirl.swirljavalib.FlingAnimator;
import design.swirl.swirljavalib.SDStrokeView;
import design.swirl.swirljavalib.StrokeEventHandler;
import design.swirl.swirljavalib.SwirlEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SpinTest {

    static void touch(SDStrokeView view, int action, float x, float y, long time) {
        // Every event has down time 0, so one sequence forms one gesture. The event time sets the
        // spacing between samples.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    static Set<String> shown(ChainContainer container) {
        Set<String> labels = new HashSet<>();
        for (Object member : container.panel.panels) {
            // Collects labels into a set, so the result says which apps are shown, not how many
            // circles there are.
            labels.add(((AppChainPanel) ((ChainMember) member).getShape()).label);
        }
        return labels;
    }

    @Test
    public void idleSpinTurnsTheChainAndBringsOtherAppsIn() {
        String[] apps = new String[30];
        for (int i = 0; i < apps.length; i++) {
            apps[i] = "App " + i;
        }
        install(apps);
        LauncherMobile launcher = start(true);
        SwirlEngine engine = launcher.swirlView.eventHandler.chain;
        ChainContainer container = engine.host.owner;
        FlingAnimator spin = engine.rootModel.space;
        // Thirty apps are installed but the ring shows twenty circles, so ten start off the ring.
        assertEquals(20, container.panel.panels.size());
        Set<String> first = shown(container);
        double position = spin.position;

        // 300 frames is about 5.1 s of idle spin at 17 ms each.
        frames(300);
        assertNotEquals(position, spin.position);
        AppChainPanel focused = (AppChainPanel) container.getFocusedSnip();
        // The centre label must follow the focused app as the chain turns.
        assertEquals(focused.label, LauncherStart.centreLabel(container));
        Set<String> now = shown(container);
        now.removeAll(first);
        // At least one label must be new since the first snapshot, so turning brings in apps from
        // off the ring.
        assertTrue(!now.isEmpty());
    }

    @Test
    public void dragTurnsTheChainWithTheFingerAndFlings() {
        install(LauncherStart.DEFAULT_APPS);
        LauncherMobile launcher = start(true);
        SDStrokeView view = (SDStrokeView) launcher.swirlView;
        SwirlEngine engine = view.eventHandler.chain;
        FlingAnimator spin = engine.rootModel.space;
        Bounds middle = new Bounds();
        middle.updateFrom(view.layout, engine.pivot.body);
        // The press lands three quarters of the pivot's width to the right of the middle, at angle
        // 0.
        float radius = middle.width * 0.75f;

        touch(view, MotionEvent.ACTION_DOWN, middle.x + radius, middle.y, 0);
        // The press alone stops any idle spin.
        assertEquals(0, spin.velocity, 0);
        double position = spin.position;
        double turned = 0;
        for (int i = 1; i <= 5; i++) {
            // Five moves, 0.2 rad and 16 ms apart, turn the finger through 1.0 rad, clockwise on
            // screen because y grows downward.
            turned = 0.2 * i;
            touch(view, MotionEvent.ACTION_MOVE, middle.x + radius * (float) Math.cos(turned),
                    middle.y + radius * (float) Math.sin(turned), 16 * i);
        }
        // The chain follows the finger at -0.3 times the angle: turning 1.0 rad moves position by
        // -0.3.
        assertEquals(-0.3 * turned, spin.position - position, 1e-4);
        touch(view, MotionEvent.ACTION_UP, middle.x + radius * (float) Math.cos(turned),
                middle.y + radius * (float) Math.sin(turned), 90);
        // A release at 90 ms leaves a negative speed, and five frames later the position has gone
        // on decreasing.
        assertTrue(spin.velocity < 0);
        position = spin.position;
        frames(5);
        assertTrue(spin.position < position);
    }

    static FlingAnimator stroke(float by, boolean stopFirst) {
        install(LauncherStart.DEFAULT_APPS);
        LauncherMobile launcher = start(true);
        SDStrokeView view = (SDStrokeView) launcher.swirlView;
        // Touches start at strokeFrame's x and y and move by `by` times its height; a negative
        // `by` is up the screen.
        Bounds control = ((StrokeEventHandler) view.eventHandler).strokeFrame;
        if (stopFirst) {
            // With stopFirst the idle spin is cleared, so only the stroke can set a speed.
            view.eventHandler.chain.stopSpin();
        }
        touch(view, MotionEvent.ACTION_DOWN, control.x, control.y, 0);
        touch(view, MotionEvent.ACTION_MOVE, control.x, control.y + by * control.height, 20);
        // A second move to the same point and then the release at 60 ms make the last samples show
        // no further motion.
        touch(view, MotionEvent.ACTION_MOVE, control.x, control.y + by * control.height, 40);
        touch(view, MotionEvent.ACTION_UP, control.x, control.y + by * control.height, 60);
        return view.eventHandler.chain.rootModel.space;
    }

    @Test
    public void aStrokeUpInTheControlSpinsTheChainTheOtherWay() {
        FlingAnimator spin = stroke(-0.3f, false);
        // A stroke up gives a positive speed, opposite in sign to the idle spin.
        assertTrue(spin.velocity > 0);
    }

    @Test
    public void holdingTheControlOfASpinningChainKeepsItsSpeed() {
        // The idle spin turns at -1/6000 per ms; a stroke that does not move keeps that speed.
        assertEquals(-1.0 / 6000, stroke(0f, false).velocity, 0.2 / 6000);
    }

    @Test
    public void aCancelledStrokeLeavesTheNextTouchToTheSwirl() {
        install(LauncherStart.DEFAULT_APPS);
        SDStrokeView view = (SDStrokeView) start(true).swirlView;
        SwirlEngine engine = view.eventHandler.chain;
        Bounds control = ((StrokeEventHandler) view.eventHandler).strokeFrame;
        touch(view, MotionEvent.ACTION_DOWN, control.x, control.y, 0);
        // The cancel ends the stroke's gesture, so the control no longer owns the touches that
        // follow.
        touch(view, MotionEvent.ACTION_CANCEL, control.x, control.y, 20);
        Bounds middle = new Bounds();
        middle.updateFrom(view.layout, engine.pivot.body);
        // A press in the middle is the swirl's: it stops the spin.
        touch(view, MotionEvent.ACTION_DOWN, middle.x, middle.y, 40);
        assertEquals(0, engine.rootModel.space.velocity, 0);
    }

    @Test
    public void aStrokeInsideTheDeadZoneSetsNoSpeed() {
        // A move of 0.03 control heights on a stopped chain must leave the speed at exactly 0.
        FlingAnimator spin = stroke(-0.03f, true);
        assertEquals(0, spin.velocity, 0);
    }
}
