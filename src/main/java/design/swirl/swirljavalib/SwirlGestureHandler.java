/*
 * Turns touch-tracker events into polar positions for the swirl engine, either by rotating around
 * a start angle or by pulling the radius along an anchor direction. stopSliding picks the mode by
 * asking the engine whether it is over its threshold, and it seeds the shared RotationState. Each
 * later slide updates that state and hands a PolarPoint to applyPolar. handleTap and startDragging
 * set flags on the engine's FlingDecay, and stopSliding clears both.
 */
package design.swirl.swirljavalib;

import event.EventArgs;
import unnamed.SharedState;

public final class SwirlGestureHandler extends SwirlInputHandler {
    /**
     * Mutable gesture state that persists between stopSliding and the slide calls that follow it.
     */
    public static final class RotationState {
        public boolean active;
        public final PolarPoint anchor;
        public final AngleTracker.WrappingAngleTracker angularScale;
        public double currentAngle;
        public final AngleTracker radius;
        public final PolarPoint position;
        public final double stiffness;
        public double startAngle;
        public double totalRotation;

        public RotationState(SwirlBuilder params) {
            SwirlConfig config = params.params;
            this.active = false;
            this.anchor = new PolarPoint(0);
            this.position = new PolarPoint(0);
            this.radius = new AngleTracker();
            this.angularScale = new AngleTracker.WrappingAngleTracker();
            // memberCount is looked up as an item count, so it must lie between 5 and 11000 or
            // construction throws. stiffness comes from secondaryRates and is therefore at least
            // 0.7.
            this.stiffness = SwirlConfig.Interpolator.interpolate(config.secondaryInterpolator, config.memberCount);
            this.radius.margin = SwirlConfig.Interpolator.interpolate(config.primaryInterpolator, config.memberCount);
            // The angle tracker's margin is the radius margin scaled by 2π, putting it in radians.
            this.angularScale.margin = SwirlConfig.Interpolator.interpolate(config.primaryInterpolator, config.memberCount) * 6.283185307179586d;
        }
    }

    @Override // design.swirl.swirljavalib.SwirlInputHandler
    public final void handleTap(TouchTracker touchTracker) {
        // A tap near the tracked point either restarts the fling or, when not rotating, reports
        // RELINQUISHING through the host's reused endPair args. Both paths then invalidate as
        // INSIDE. A tap elsewhere goes to the engine's handleTouch.
        if (touchTracker.localBounds.isNearPoint(touchTracker.point)) {
            if (rotationState.active) {
                FlingDecay flingDecay = controller.dragger;
                flingDecay.running = true;
            } else {
                CompletionListener playController = controller.host.callback;
                if (playController != null) {
                    EventArgs eventArgs = controller.host.endPair;
                    eventArgs.payload = SwirlState.RELINQUISHING;
                    playController.onComplete(eventArgs);
                }
            }
            controller.onInvalidate(HitZone.INSIDE);
        } else {
            controller.handleTouch(touchTracker.point);
        }
    }

    @Override // design.swirl.swirljavalib.SwirlInputHandler
    public final void startDragging(TouchTracker touchTracker) {
        FlingDecay flingDecay = controller.dragger;
        flingDecay.pending = true;
        // The state is set to 4 directly; stopSliding later refreshes it through updateState.
        touchTracker.state = 4;
    }

    @Override // design.swirl.swirljavalib.SwirlInputHandler
    public final void slide(TouchTracker touchTracker) {
        SwirlEngine engine;
        PolarPoint position;
        // State 1 forwards the tracker's own polar point unchanged. Every other state recomputes
        // rotationState.position first. When neither inner branch matches, the last stored
        // position is reapplied.
        if (touchTracker.state == 1) {
            engine = controller;
            position = touchTracker.polar;
        } else {
            touchTracker.localBounds.updateFrom(touchTracker.bounds, controller.pivot.body);
            engine = controller;
            int d = SharedState.ordinalOf(touchTracker.state);
            if (d == 1 && rotationState.active) {
                Bounds bounds = touchTracker.localBounds;
                double angle = Math.atan2((bounds.y - touchTracker.point.offsetY) / bounds.height, (touchTracker.point.offsetX - bounds.x) / bounds.width);
                // Wraps the angle from the anchor into the range [−π, π) so that a small finger
                // movement gives a small delta.
                double d6 = (6.283185307179586d + ((angle - rotationState.anchor.angle) % 6.283185307179586d)) % 6.283185307179586d;
                if (!(d6 < Math.PI)) {
                    d6 -= 6.283185307179586d;
                }
                position = rotationState.position;
                double val = rotationState.startAngle;
                double d8 = rotationState.totalRotation;
                double d9 = d6 + d8;
                double d10 = d9 - rotationState.currentAngle;
                // Unwrap the angle when it jumps across the +/- pi boundary
                if (Math.abs(d10) > Math.PI) {
                    if (d10 < 0.0d) {
                        rotationState.totalRotation = d8 + 6.283185307179586d;
                        d9 += 6.283185307179586d;
                    } else {
                        rotationState.totalRotation = d8 - 6.283185307179586d;
                        d9 -= 6.283185307179586d;
                    }
                }
                rotationState.currentAngle = d9;
                // Dividing by stiffness slows the response. With memberCount 10 the stiffness is
                // about 1.92, so a full finger turn moves the position by about 3.27 rad. The
                // result then passes through the angle tracker.
                position.angle = val - (d9 / rotationState.stiffness);
                position = rotationState.position;
                position.angle = rotationState.angularScale.updateAngle(position.angle);
            } else if ((d == 1 || d == 2) && !rotationState.active) {
                double val = touchTracker.polar.radius;
                double val2 = rotationState.anchor.angle;
                double angle2 = touchTracker.polar.angle;
                // Projects the touch onto the anchor direction. The projection is capped at 0.5
                // before it is subtracted from the anchor radius, and the result is then passed
                // through the radius tracker.
                double lensDepth = val * Math.cos(val2 - angle2);
                double depth = rotationState.anchor.radius;
                rotationState.position.radius = rotationState.radius.updateAngle(depth - Math.min(lensDepth, 0.5d));
            }
            position = rotationState.position;
        }
        engine.applyPolar(position);
    }

    @Override // design.swirl.swirljavalib.SwirlInputHandler
    public final void stopSliding(TouchTracker touchTracker) {
        FlingDecay flingDecay = controller.dragger;
        flingDecay.pending = false;
        flingDecay.running = false;
        touchTracker.localBounds.updateFrom(touchTracker.bounds, controller.pivot.body);
        touchTracker.updateState();
        // The rotation mode is fixed here, once per gesture. slide only reads it.
        rotationState.active = controller.isOverThreshold();
        int d = SharedState.ordinalOf(touchTracker.state);
        if (d != 1) {
            if (d != 2) {
                return;
            }
            if (rotationState.active) {
                return;
            }
        } else {
            // Rotation start: startAngle and radius come from where localBounds sits relative to
            // bounds, and the anchor comes from the touch point inside localBounds. currentAngle
            // and totalRotation are reset so that slide's unwrapping starts at zero.
            if (rotationState.active) {
                rotationState.startAngle = Math.atan2((touchTracker.bounds.y - touchTracker.localBounds.y) / touchTracker.bounds.height, (touchTracker.localBounds.x - touchTracker.bounds.x) / touchTracker.bounds.width);
                rotationState.radius.value = Math.hypot((touchTracker.localBounds.x - touchTracker.bounds.x) / touchTracker.bounds.width, (touchTracker.bounds.y - touchTracker.localBounds.y) / touchTracker.bounds.height);
                rotationState.angularScale.value = rotationState.startAngle;
                PolarPoint polarPoint = rotationState.anchor;
                polarPoint.angle = Math.atan2((touchTracker.localBounds.y - touchTracker.point.offsetY) / touchTracker.localBounds.height, (touchTracker.point.offsetX - touchTracker.localBounds.x) / touchTracker.localBounds.width);
                PolarPoint polarPoint2 = rotationState.position;
                polarPoint2.radius = Math.hypot((touchTracker.point.offsetX - touchTracker.localBounds.x) / touchTracker.localBounds.width, (touchTracker.localBounds.y - touchTracker.point.offsetY) / touchTracker.localBounds.height);
                rotationState.position.angle = rotationState.anchor.angle;
                rotationState.currentAngle = 0.0d;
                rotationState.totalRotation = 0.0d;
                return;
            }
        }
        // Radial start, reached for ordinals 1 and 2 when not rotating. The anchor radius is
        // capped at 0.5, the position points opposite the anchor (+π), and both trackers are
        // seeded with these values.
        rotationState.anchor.radius = Math.min(touchTracker.polar.radius, 0.5d);
        rotationState.anchor.angle = touchTracker.polar.angle;
        PolarPoint polarPoint3 = rotationState.position;
        polarPoint3.angle = rotationState.anchor.angle + Math.PI;
        rotationState.radius.value = rotationState.anchor.radius;
        rotationState.angularScale.value = rotationState.position.angle;
    }

    public SwirlGestureHandler(SwirlBuilder builder, RotationState state) {
        super(builder);
        controller = builder.animation.engine;
        rotationState = state;
    }
    public final SwirlEngine controller;
    public final RotationState rotationState;
}
