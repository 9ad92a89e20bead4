/*
 * Shared context for one swirl. SwirlAnimator writes the settled state into endPair before calling
 * callback, and skips its ChainRunnable restart when mode is 2.
 */
package design.swirl.swirljavalib;

import event.EventArgs;

public final class SwirlScene {
    public final ChainContainer owner;
    public SwirlEngine engine;
    public CompletionListener callback;
    public final EventArgs startPair = new EventArgs(2);
    public final EventArgs endPair = new EventArgs((SwirlCallbacks) null);
    public int index;
    public final int mode;

    public SwirlScene(ChainContainer swirl, int mode) {
        owner = swirl;
        this.mode =mode;
    }
}
