/*
 * Event listener that also reports a viewport state and whether it is active.
 */
package design.swirl.swirljavalib;

public interface Animatable extends SwirlEventListener {

    ViewportState getState();

    boolean isActive();
}
