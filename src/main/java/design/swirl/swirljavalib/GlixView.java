/*
 * A SwirlView that draws a DisplayRoot into its layout and drives relayout and refresh through an
 * Animatable event handler. Size changes update the layout with a 600 dp cap. In the layout editor
 * the view shows a 30-member color chain instead of real content. onDraw requests another frame
 * while the handler animates or continuous refresh is on, then draws the root.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;
import android.util.Log;

public final class GlixView extends SwirlView {
    public boolean needsRelayout = false;

    public DisplayRoot root;
    public Animatable eventHandler;

    protected GlixView() {
        super(null, null);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 the cap is 1200 pixels.
        int limit = (int) (600f * density);
        layout.setSize(width, height, limit);

        if (isInEditMode()) {
            SteinerChain2 steinerChain = new SteinerChain2(30, 0);
            // The weight of a 30-member chain becomes the chain's starting offset.
            double offset = SwirlConfig.computeWeight(steinerChain);

            ChainContainer container = ColorChains.createChain(30, offset, this);
            setDisplayRoot(container);
            setAlpha(1f);
        } else if (needsRelayout && eventHandler != null) {
            // The flag is set and then read from the same state, so the swirl state's update runs
            // whenever a relayout is pending and a listener exists.
            eventHandler.getState().changed = true;
            ViewportState relayout = eventHandler.getState();
            if (relayout.changed) {
                Updatable listener = relayout.swirlState;
                if (listener != null) {
                    listener.update();
                }
            }
        }
    }

    @Override
    public final void dispatchWindowFocusChanged(boolean hasFocus) {
        SwirlEventListener listener = eventHandler;
        if (listener == null) {
            Log.w("SDGlixView", "in dispatchWindowFocusChanged(): SDEventHandler undefined!");
        } else listener.onWindowFocusChanged(hasFocus);
        // The superclass still gets the focus change after the listener, or after the warning when
        // no handler is set.
        super.dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // A disabled view neither draws nor schedules another frame.
        if (!isEnabled()) return;

        if (root != null) {
            if (eventHandler != null) {
                boolean isAnimating = eventHandler.isActive();
                // The next frame is scheduled before drawing, and never in edit mode.
                if (!isInEditMode() && (refreshContinuously || isAnimating)) scheduleRefresh();
            }
            root.draw(canvas, layout);
        }
    }

    @Override
    public void setDisplayRoot(DisplayRoot root) {
        this.root = root;
    }

    @Override
    public void setEventHandler(SwirlEventListener handler) {
        // A handler that is not Animatable throws before any field changes or gestures are set up.
        if (!(handler instanceof Animatable)) {
            throw new ClassCastException("GlixView requires an SDGlixEventHandler!");
        }
        eventHandler = (Animatable) handler;
        initGestures(handler);
    }
}
