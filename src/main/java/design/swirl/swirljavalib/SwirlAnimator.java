package design.swirl.swirljavalib;

import android.os.Handler;

/**
 * This class implements the basic animation controller for usurping
 * and relinquishing state transitions.
 */
public final class SwirlAnimator implements FrameAnimator.FrameListener {

    public final float duration;
    public final FrameAnimator animator;
    public AnchorTransition transition;
    public SwirlEngine engine;
    public SwirlState state = SwirlState.RELINQUISHED;
    public final Anchor startPoint = new Anchor();
    public final Anchor endPoint = new Anchor();
    public final Anchor pivot = new Anchor();
    public final Vector2 offset = new Vector2();

    /////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////////////////////////

    public SwirlAnimator(float duration) {
        super();
        this.duration = duration;
        // The frame animator reports to this object, so its onUpdate and onEnd drive the state
        // changes below.
        animator = new FrameAnimator(this);
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onUpdate(float fraction) {
        // Frames are ignored while transition is null; otherwise engine and its host chain must
        // be set.
        if (transition != null) {
            transition.interpolate(fraction);
            DisplayHost display = engine.host.owner.displayHost;
            if (display != null) {
                display.invalidate();
            }
        }
    }

    /**
     * Moves any transition state to its final state and notifies the scene.
     */
    @Override
    public final void onEnd() {
        // Only transition states change here; a resting state passes through unchanged and is
        // reported again.
        switch (state) {
            case USURPING:
                state = SwirlState.USURPED;
                break;
            case RELINQUISHING:
                // Leaving the usurped state clears the selection.
                engine.selectedIndex = -1;
                state = SwirlState.RELINQUISHED;
                break;
            case INSIDE_USURPING:
                state = SwirlState.INSIDE_USURPED;
                break;
            case INSIDE_RELINQUISHING:
                state = SwirlState.INSIDE_RELINQUISHED;
                break;
            default:
                break;
        }
        SwirlScene scene = engine.host;
        // The final state goes into endPair before any listener sees it.
        scene.endPair.payload = state;
        switch (state) {
            case USURPED: {
                // Schedules the next Steiner chain step from the selected node.
                int count = scene.index;
                // A chain step runs only with a positive index, an unpaused engine and a selected
                // node; the task throws if the index is below 3.
                if (count > 0) {
                    SwirlEngine swirl = scene.engine;
                    if (!swirl.paused) {
                        int selected = swirl.selectedIndex;
                        if (selected >= 0) {
                            SwirlAnimator chainAnimator = swirl.animator;
                            Anchor body = swirl.nodes[selected].body;
                            if (chainAnimator.transition != null) {
                                // The no-argument Handler posts to the looper of the thread
                                // running onEnd.
                                new Handler().postDelayed(
                                        new SteinerStepTask(chainAnimator, body, count), 100L);
                            }
                        }
                    }
                }
                break;
            }
            case RELINQUISHED: {
                CompletionListener listener = scene.callback;
                if (listener != null) {
                    listener.onComplete(scene.endPair);
                }
                // Mode 2 skips the delayed follow-up; the return keeps the callback from firing
                // twice.
                if (scene.mode != 2) {
                    new Handler().postDelayed(new ChainRunnable(scene.engine, 5), 200L);
                }
                return;
            }
            default:
                break;
        }
        CompletionListener callback = scene.callback;
        if (callback != null) {
            callback.onComplete(scene.endPair);
        }
    }

    /**
     * If the animation is in progress (or already started), this returns
     * true, or else returns false.
     */
    public final boolean isActive() {
        SwirlState state = this.state;
        // True only for the four transition states.
        return (state == SwirlState.USURPING || state == SwirlState.INSIDE_USURPING)
                || (state == SwirlState.RELINQUISHING || state == SwirlState.INSIDE_RELINQUISHING);
    }
}
