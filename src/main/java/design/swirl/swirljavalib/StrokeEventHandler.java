/*
 * Adds a vertical stroke area to GestureHandler. Dragging inside strokeFrame flings the chain at a
 * speed taken from a decay curve of the stroke's travel, carrying over any spin already in
 * progress. Its touches are marked with tracker state 5. Events it does not handle fall through to
 * the base handler. strokeFrame must have a positive height, otherwise every event is refused.
 */
package design.swirl.swirljavalib;

import unnamed.SharedState;

public final class StrokeEventHandler extends GestureHandler {
    public final AngleTracker filter;
    public final StrokeContext context;
    public final SwirlEngine engine;

    public Bounds strokeFrame;

    /**
     * Normalized stroke positions: lastAngle is fixed at the stroke's start, and targetAngle
     * trails the filtered position by one event.
     */
    public double targetAngle, lastAngle;

    public StrokeEventHandler(SwirlBuilder builder, StrokeContext state) {
        super(builder);
        filter = new AngleTracker();
        // A low margin is given to the tracker that filters the vertical touch position.
        filter.margin = 0.01;
        context = state;
        engine = builder.animation.engine;
    }

    public static final class StrokeContext {
        public double offset;

        public final DecayCurve spring;
        /**
         * Fixed at −1, which flips the sign of both the carried offset and the fling.
         */
        public final int index;
        public final SwirlEngine chain;

        public StrokeContext(SwirlBuilder builder) {
            spring = new DecayCurve(0.012, 2.5);
            chain = builder.animation.engine;
            index = -1;
        }
    }

    @Override
    public final boolean onTouchDown(TouchTracker touch) {
        boolean handled = false;

        if (strokeFrame.height <= 0f) {
            System.out.println("SDStrokeEventHandler - stroke frame not initialized!");
            return false;
        }

        // vertical position of the touch relative to the stroke frame
        double v = (touch.point.offsetY - strokeFrame.y) / strokeFrame.height;
        // Events are taken while a stroke is in progress, since tracking is then disabled, or when
        // the point lies inside the frame.
        if (!touch.enabled || strokeFrame.containsPoint(touch.point)) {
            switch (SharedState.ordinalOf(touch.action)) {
                case 0:
                    // With a usurped engine no stroke starts, but the touch is still claimed and
                    // tracking disabled.
                    if (!engine.isUsurped()) {
                        touch.state = 5;

                        targetAngle = lastAngle = filter.value = v;

                        StrokeContext ctx = context;

                        double angSpeed = ctx.chain.currentSpeed();
                        // Carries the current spin into the stroke: the spring's inverse maps the
                        // speed magnitude back to an offset beyond the move's 0.03 dead zone,
                        // signed by direction and scaled by index.
                        ctx.offset = ctx.index
                                * Math.signum(angSpeed)
                                * (ctx.spring.inverse(Math.abs(angSpeed), 0.4) + 0.03);
                    }

                    touch.enabled = false;
                    handled = true;
                    break;

                case 1:
                    if (!engine.isUsurped() && touch.state == 5) {
                        double pos = filter.updateAngle(v);
                        StrokeContext ctx = context;
                        // The travel uses the target from the previous event. With a carried
                        // offset of 0 and a travel of 0.05, the dead zone leaves 0.02, so the
                        // fling is −1 × spring.evaluate(0.02).
                        double delta = targetAngle - lastAngle;
                        double offset = ctx.offset + delta;
                        if (Math.abs(offset)
                                > 0.03) {
                            double mul = ctx.index * Math.signum(offset);
                            mul *= ctx.spring.evaluate(Math.abs(offset) - 0.03);
                            ctx.chain.fling(mul);
                        }
                        targetAngle = pos;
                        handled = true;
                    }

                    break;

                case 2:
                    if (!engine.isUsurped() && touch.state == 5) {
                        touch.state = 4;
                        handled = true;
                    }
                    touch.enabled = true;
                    break;
            }
        }

        // The base handler runs only for events this handler did not claim.
        return handled || super.onTouchDown(touch);
    }

}
