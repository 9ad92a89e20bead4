/*
 * Mutable holder of a change flag and an Updatable, created lazily by SwirlInputHandler.getState.
 */
package design.swirl.swirljavalib;

public final class ViewportState {
    public boolean changed = false;

    public Updatable swirlState;
}
