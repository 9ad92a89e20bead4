/*
 * Turns touches into spin control of a SwirlEngine. Action ordinal 0 stops the spin and records
 * the starting angle around the pivot. Ordinal 1 rotates the chain by the change in that angle and
 * keeps a smoothed angular velocity. Ordinal 2 flings with that velocity once the finger has moved
 * past threshold. onTouchUp handles taps: it releases a usurped chain, selects the focused snip,
 * or forwards the point to the engine. GestureState carries points and timing between these calls.
 */
package design.swirl.swirljavalib;

import android.os.Handler;

import event.EventArgs;

import unnamed.SharedState;

public class GestureHandler implements SwirlEventListener {
    public final SwirlEngine chain;
    public final GestureState state;

    public boolean settled;
    /**
     * Distance from the start point that separates a drag from a tap at ordinal 2; it is 5 by
     * default.
     */
    public int threshold = 5;

    public final double limit;
    public final long delay;

    public GestureHandler(SwirlBuilder builder) {
        state = new GestureState();
        chain = builder.animation.engine;
        delay = builder.duration;
        SwirlConfig weight = builder.params;
        // The interpolated weight computed here is what getScale returns.
        limit = SwirlConfig.Interpolator.interpolate(weight.primaryInterpolator, weight.memberCount);
    }

    /**
     * Refuses the event only while tracking is enabled and the touch is away from the center.
     * Ordinal 0 disables tracking, so later events are taken wherever they land until ordinal 2
     * re-enables it.
     */
    @Override
    public boolean onTouchDown(TouchTracker touch) {
        if (touch.enabled && !touch.isNearCenter()) {
            return false;
        }

        switch(SharedState.ordinalOf(touch.action)) {
            case 0:
                // Records whether the chain was nearly still before being stopped; onTouchUp
                // selects on a tap only when this is true.
                settled = Math.abs(chain.currentSpeed()) < 0.00036666666666666667;
                chain.stopSpin();
                Anchor transform = chain.pivot.body;
                // Recomputing the local bounds from the pivot body puts the pivot position in the
                // same coordinates as the touch point.
                touch.localBounds.updateFrom(touch.bounds, transform);
                touch.updateState();
                GestureState data = state;
                data.anchor.x = touch.point.offsetX;
                data.anchor.y = touch.point.offsetY;
                // The starting angle is recorded only in tracker state 2, which is also the only
                // state in which ordinal 1 rotates.
                if (touch.state == 2) {
                    data.lastTime = touch.eventTime;
                    data.current.x = touch.localBounds.x;
                    data.current.y = touch.localBounds.y;
                    data.result.subtract(data.anchor, data.current);
                    Vector2 v = data.result;
                    data.lastAngle = Math.atan2(v.y, v.x);
                }
                touch.enabled = false;
                break;

            case 1:
                if (touch.state == 2) {
                    SwirlEngine chain1 = chain;
                    GestureState data1 = state;
                    data1.prev.x = touch.point.offsetX;
                    data1.prev.y = touch.point.offsetY;
                    data1.result.subtract(data1.prev, data1.current);
                    Vector2 v = data1.result;
                    double angle = Math.atan2(v.y, v.x);
                    // angle change since the last event, wrapped to [-pi, pi)
                    double deltaAngle = ((angle - data1.lastAngle) % twoPi + twoPi) % twoPi;

                    // Going from lastAngle 3.0 to angle −3.0 across the seam gives (−6.0 % 2π +
                    // 2π) % 2π ≈ 0.283, a small step rather than −6.
                    if (deltaAngle >= Math.PI) {
                        deltaAngle -= twoPi;
                    }

                    data1.lastAngle = angle;

                    // The sign is inverted before it feeds both the velocity and the position.
                    deltaAngle = -deltaAngle;
                    double dt = touch.eventTime - data1.lastTime;
                    data1.lastTime = touch.eventTime;
                    // The dt > 0 check skips the velocity update for events with equal timestamps,
                    // which would divide by zero.
                    if (dt > 0) {
                        // speed keeps the previous estimate, so the fling uses the velocity from
                        // one event earlier. For example, velocity 0.001 and a step of 0.02 rad
                        // over 10 ms give 0.3 × 0.001 + 0.7 × 0.002 = 0.0017.
                        data1.speed = data1.velocity;
                        data1.velocity = 0.3 * data1.velocity + 0.7 * deltaAngle / dt;
                    }

                    // Only 30% of the angle change moves the position.
                    deltaAngle *= 0.3;

                    // The position is moved directly only while the animator state is
                    // RELINQUISHED.
                    if (chain1.animator.state == SwirlState.RELINQUISHED) {
                        FlingAnimator pos = chain1.rootModel.space;
                        double newPos = pos.position += deltaAngle;
                        pos.listener.advance(newPos);
                    }
                }
                break;

            case 2:
                GestureState data2 = state;
                data2.delta.x = touch.point.offsetX;
                data2.delta.y = touch.point.offsetY;
                data2.result.subtract(data2.delta, data2.anchor);
                Vector2 moved = data2.result;
                // A shorter movement counts as a tap and leaves the spin to onTouchUp.
                if (Math.hypot(moved.x, moved.y) > threshold) {
                    int mode = touch.state;
                    if (mode == 2) {
                        // Scaling speed by 0.15, a speed of 0.002 gives 0.0003, which passes the
                        // cutoff and flings. A speed of 0.001 gives 0.00015, which is zeroed and
                        // so stops the spin.
                        double flingSpeed = data2.speed * 0.15;
                        if (!(Math.abs(flingSpeed) > 0.00016666666666666666)) {
                            flingSpeed = 0.0;
                        }
                        if (chain.animator.state == SwirlState.RELINQUISHED) {
                            if (!(Math.abs(flingSpeed) < 1e-07)) {
                                chain.fling(flingSpeed);
                            } else {
                                chain.stopSpin();
                            }
                        }
                    } else if (mode == 1) {
                        chain.stopSpin();
                    }
                }
                // State 4 ends the gesture, and re-enabling makes the next down again subject to
                // the center check.
                touch.state = 4;
                touch.enabled = true;
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Acts only when no animation is running and the touch is near the center. A tap on the
     * pivot's local bounds after a settled down resets and selects the focused snip, then notifies
     * the callback. The scene index is reset only when a callback exists.
     */
    @Override
    public final void onTouchUp(TouchTracker touch) {
        if (!chain.animator.isActive() && touch.isNearCenter()) {
            if (chain.isUsurped()) {
                chain.release();
            } else if (settled) {
                if (touch.localBounds.isNearPoint(touch.point)) {
                    SwirlScene config = chain.host;
                    SwirlCallbacks target = config.owner.getFocusedSnip();
                    if (target != null) {
                        EventArgs evt = new EventArgs(target);

                        target.reset();
                        evt.payload = SwirlState.USURPING;

                        config.engine.selectNode(target.getId());

                        CompletionListener listener = config.callback;
                        if (listener != null) {
                            listener.onComplete(evt);
                            config.index = 0;
                        }
                    }
                } else {
                    // A settled touch that misses the pivot is passed to the engine as a point.
                    chain.handleTouch(touch.point);
                }
            } else {
                // A touch on a chain that was still spinning only stops it.
                chain.stopSpin();
            }
        }
    }

    private static final double twoPi = 6.283185307179586;

    public static final class GestureState {
        public final Vector2 current = new Vector2();
        public final Vector2 anchor = new Vector2(-1.0, -1.0);
        public final Vector2 prev = new Vector2();
        public final Vector2 delta = new Vector2();
        public final Vector2 result = new Vector2();

        public long lastTime = 0L;
        public double lastAngle = 0.0;
        public double velocity = 0.0;
        public double speed = 0.0;
    }

    /**
     * Gaining focus posts a ChainRunnable that releases the engine after the builder's duration;
     * the Handler uses the calling thread's looper.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            new Handler().postDelayed(new ChainRunnable(chain, 0), delay);
        }
    }

    @Override
    public final void invalidateView() {
    }

    /**
     * Returns the weight computed in the constructor.
     */
    @Override
    public final double getScale() {
        return limit;
    }
}
