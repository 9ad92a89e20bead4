/*
 * Releases the swirl engine it was built with. The tag is stored, but every tag takes the same
 * branch, so any value releases.
 */
package design.swirl.swirljavalib;

public final class ChainRunnable implements Runnable {
    public final Marker target;
    public final int tag;

    public ChainRunnable(SwirlEngine host, int tag) {
        this.tag = tag;
        target = host;
    }

    @Override
    public final void run() {
        switch (tag) {
            default:
                ((SwirlEngine) target).release();
                break;
        }
    }
}
