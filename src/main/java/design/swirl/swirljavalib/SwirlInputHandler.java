/*
 * Turns touch events into swirl engine actions and ignores them while the engine's animator is
 * mid-transition. onTouchDown routes on the tracker's action ordinal to stop, start or continue a
 * slide through the engine's dragger and applyPolar. onTouchUp either releases a usurped swirl,
 * treats a near-center release as a tap, or sorts the release point into a quadrant HitZone for
 * onInvalidate. Release and tap both reuse the scene's endPair to tell the completion callback the
 * state is RELINQUISHING.
 */
package design.swirl.swirljavalib;

import android.os.Handler;
import event.EventArgs;
import unnamed.SharedState;

/**
 * This class contains the implementation for processing touch events
 * on a swirl.
 */
public class SwirlInputHandler implements Animatable {

    public final double scale;
    public final long delay;
    public final SwirlEngine view;
    public ViewportState cachedState;

    public SwirlInputHandler(SwirlBuilder params) {
        super();

        // The builder's animation and params must be set, or construction fails with a
        // NullPointerException.
        view = params.animation.engine;
        delay = params.duration;
        SwirlConfig config = params.params;
        // Scale is fixed here, so later config changes do not reach getScale.
        scale = SwirlConfig.Interpolator.interpolate(config.primaryInterpolator, config.memberCount);
    }

    @Override
    public final boolean isActive() {
        return view.step(false);
    }

    @Override
    public final void invalidateView(){}

    @Override
    public final double getScale() {
        return scale;
    }

    @Override
    public final ViewportState getState() {
        // Built on the first call; every later call returns the same instance.
        if (cachedState == null)
            cachedState = new ViewportState();
        return cachedState;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Each time focus returns, a new ChainRunnable is posted after the builder's duration, 500
        // ms by default.
        if (hasWindowFocus) {
            Handler handler = new Handler();
            handler.postDelayed(new ChainRunnable(view, 1), delay);
        }
    }

    @Override
    public boolean onTouchDown(TouchTracker tracker) {
        final SwirlEngine view = this.view;
        boolean handled = false;
        // While a transition runs, nothing happens and false is returned; every other path reports
        // the touch as handled.
        if (!view.animator.isActive()) {
            handled = true;
            if (view.isUsurped()) {
                handled = true;
            } else {
                // Once a drag is enabled, touches away from the center are consumed without
                // acting.
                if (tracker.enabled && !tracker.isNearCenter()) {
                    return true;
                }
                // Ordinal 0 ends a slide, 2 starts a drag and 1 continues a slide; any other
                // ordinal does nothing but is still reported as handled.
                switch(SharedState.ordinalOf(tracker.action)) {
                    case 0:
                        stopSliding(tracker);
                        tracker.enabled = false;
                        break;
                    case 2:
                        startDragging(tracker);
                        tracker.enabled = true;
                        break;
                    case 1:
                        // An enabled drag is stopped first, clearing the dragger flags, before
                        // this move is applied.
                        if (tracker.enabled) {
                            tracker.enabled = false;
                            stopSliding(tracker);
                        }
                        slide(tracker);
                        break;
                }
            }
        }
        return handled;
    }

    @Override
    public void onTouchUp(TouchTracker tracker){
        final SwirlEngine view = this.view;
        if (!view.animator.isActive()) {
            Anchor pivot = view.pivot.body;
            // localBounds and the tracker state are refreshed against the pivot anchor before
            // isNearCenter is consulted.
            tracker.localBounds.updateFrom(tracker.bounds, pivot);
            tracker.updateState();
            if (tracker.isNearCenter()) {
                if (view.isUsurped()) {
                    ChainContainer proto = view.host.owner;
                    PlainChainPanel panel = proto.panel;
                    if (panel != null) {
                        SwirlEngine swirl = panel.config;
                        ChainMember item = null;
                        // The selection is mirrored and bounds-checked, so -1 or an index past the
                        // panel list yields no item.
                        int n = swirl.mirrorIndex(swirl.selectedIndex);
                        if (n >= 0 && n < panel.panels.size()) {
                            item = panel.panels.get(n);
                        }
                        if (item != null) {
                            SwirlGroup group = item.getShape();
                            int count = group.getChildCount() - 1;
                            if (count > 0) {
                                group.getChild(count);
                            }
                        }
                    }
                    // After releasing, the callback hears RELINQUISHING through the reused
                    // endPair.
                    view.release();

                    SwirlScene scene = view.host;
                    CompletionListener handler = scene.callback;
                    if (handler != null) {
                        EventArgs pair = scene.endPair;
                        pair.payload = SwirlState.RELINQUISHING;
                        handler.onComplete(pair);
                    }
                } else {
                    handleTap(tracker);
                }
            } else {
                HitZone zone;
                if (tracker.bounds.containsPoint(tracker.point) && !tracker.isNearCenter()) {
                    // With bounds.x and bounds.y at 100 and the point offset at (150, 50), the
                    // zone is TOP_RIGHT; a point exactly on either line counts as lower or left.
                    boolean upper = tracker.point.offsetY < tracker.bounds.y;
                    boolean right = tracker.point.offsetX > tracker.bounds.x;
                    if (upper && right)
                        zone = HitZone.TOP_RIGHT;
                    else if (upper)
                        zone = HitZone.TOP_LEFT;
                    else if (right)
                        zone = HitZone.BOTTOM_RIGHT;
                    else
                        zone = HitZone.BOTTOM_LEFT;
                } else {
                    zone = HitZone.OUT_OF_RANGE;
                }
                view.onInvalidate(zone);
            }
        }
    }

    /**
     * Called for a near-center release when the swirl is not usurped. A point near localBounds
     * notifies the callback with RELINQUISHING and yields INSIDE; otherwise the zone is IGNORED,
     * and either way onInvalidate gets the zone.
     */
    public void handleTap(TouchTracker tracker) {
        final SwirlEngine view = this.view;
        final HitZone zone;
        if (tracker.localBounds.isNearPoint(tracker.point)) {
            SwirlScene scene = this.view.host;
            CompletionListener handler = scene.callback;
            if (handler != null) {
                EventArgs pair = scene.endPair;
                pair.payload = SwirlState.RELINQUISHING;
                handler.onComplete(pair);
            }
            zone = HitZone.INSIDE;
        } else {
            zone = HitZone.IGNORED;
        }
        view.onInvalidate(zone);
    }

    public void startDragging(TouchTracker tracker) {
        final SwirlEngine view = this.view;
        final FlingDecay dragger = view.dragger;
        dragger.pending = true;
        dragger.running = true;
        view.handleTouch(tracker.point);
        tracker.state = 4;
    }

    public void slide(TouchTracker tracker) {
        view.applyPolar(tracker.polar);
    }

    /**
     * Clearing running and pending before applying the final polar position ends the drag, whereas
     * slide applies a position without touching the flags.
     */
    public void stopSliding(TouchTracker tracker) {
        final FlingDecay dragger = this.view.dragger;
        dragger.running = false;
        dragger.pending = false;
        view.applyPolar(tracker.polar);
    }
}
