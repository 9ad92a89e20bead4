/*
 * Calls that a view makes into its event handler: redraw requests, a scale lookup, touch down and
 * up events, and window focus changes.
 */
package design.swirl.swirljavalib;

public interface SwirlEventListener
{

    void invalidateView();

    double getScale();

    boolean onTouchDown(TouchTracker tracker);

    void onTouchUp(TouchTracker tracker);

    void onWindowFocusChanged(boolean hasFocus);

}
