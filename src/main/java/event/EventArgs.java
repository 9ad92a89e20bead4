package event;

import android.graphics.Path;

import design.swirl.swirljavalib.Bounds;
import design.swirl.swirljavalib.SwirlCallbacks;

/**
 * Arguments passed with swirl events: payload carries the state (or a view's drawing data), value
 * the snip the event is about, extra anything else the sender needs.
 */
public final class EventArgs {
    public Object payload;
    public Object value;
    public Object extra;

    public EventArgs(SwirlCallbacks value) {
        this.value = value;
    }

    /**
     * Kind 3 is the stroke control's outline: a Path to draw and the Bounds it is fitted into.
     */
    public EventArgs(int kind) {
        if (kind == 3) {
            payload = new Path();
            extra = new Bounds();
        }
    }
}
