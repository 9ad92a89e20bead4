/*
 * A SwirlView that accepts only a GestureHandler as its event handler. It sets the handler's
 * threshold to the system's scaled touch slop when the handler is attached and again on each size
 * change. It also passes window focus changes to the handler. Until setEventHandler has been
 * called, focus and size events only log a warning.
 */
package design.swirl.swirljavalib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewConfiguration;

public class SwirlView3 extends SwirlView
{

    public GestureHandler eventHandler;

    public SwirlView3(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setEventHandler(final SwirlEventListener eventHandler)
    {
        // Any other listener type, null included, throws ClassCastException before any field is
        // changed.
        if (!(eventHandler instanceof GestureHandler))
        {
            throw new ClassCastException("SwirlView requires an SDSwirlEventHandler!");
        }
        this.eventHandler = (GestureHandler) eventHandler;
        // The threshold is set before initGestures runs, so the gesture setup already sees the
        // touch slop.
        this.eventHandler.threshold = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        initGestures(this.eventHandler);
    }

    @Override
    public final void dispatchWindowFocusChanged(final boolean hasFocus)
    {
        if (this.eventHandler == null)
        {
            Log.w("SDSwirlView", "SDEventHandler undefined!");
        }
        else
        {
            // The handler hears about the focus change before the superclass dispatches it.
            this.eventHandler.onWindowFocusChanged(hasFocus);
        }

        super.dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // In edit mode the method returns right after the superclass call and leaves the threshold
        // unchanged.
        if (isInEditMode())
        {
            return;
        }
        if (this.eventHandler == null)
        {
            Log.w("SDSwirlView", "SDEventHandler undefined!");
        }
        else
        {
            // The slop is read again through the current context, so the threshold follows any
            // configuration change that reaches this view.
            this.eventHandler.threshold = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        }
    }


}
