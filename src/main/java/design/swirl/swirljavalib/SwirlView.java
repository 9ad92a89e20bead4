/*
 * Android view that feeds MotionEvents into a shared TouchTracker and passes them to a
 * SwirlEventListener. Touches are ignored until setEventHandler or initGestures creates the
 * GestureDetector. After that, the detector sees each event first, and then the listener's
 * onTouchDown decides whether the event is consumed.
 */
package design.swirl.swirljavalib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwirlView extends SwirlView2 implements SwirlEventSink {
    public SwirlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {return true;}

    public final void initGestures(final SwirlEventListener listener) {
        double scale = listener.getScale();
        // The listener's scale sets both filter margins; the angle margin is scaled by 2π into
        // radians.
        state.radiusFilter.margin = scale;
        state.angleFilter.margin = scale * 6.283185307179586d;
        handler = listener;
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        // Updates the tracker before the listener reads it, then redraws the view.
                        state.onTouch(event);
                        listener.onTouchUp(state);
                        invalidate();
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent event) {
                        state.onTouch(event);
                        listener.invalidateView();
                    }
                });
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or before gestures are initialised lets the event fall
        // through to other views.
        if (!isEnabled() || gestureDetector == null) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        state.onTouch(event);
        return handler.onTouchDown(state);
    }

    @Override
    public void setEventHandler(SwirlEventListener eventListener) {
        this.handler = eventListener;
        initGestures(eventListener);
    }

    public SwirlEventListener handler;
    public GestureDetector gestureDetector;
    /**
     * Field initializers run after the super constructor returns, so layout must already be set
     * by SwirlView2.
     */
    public final TouchTracker state = new TouchTracker(layout);
}
