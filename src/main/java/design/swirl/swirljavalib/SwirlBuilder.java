/*
 * Bundles the inputs SwirlInputHandler reads: the animation's engine, the duration (500 ms by
 * default) and the config, all of which must be set before that handler is built.
 */
package design.swirl.swirljavalib;

public final class SwirlBuilder {
    public final SwirlRoot root;
    public final DisplayHost host;
    public double progress = 0;
    public long duration = 500L;
    public SwirlConfig params;
    public SwirlEventListener eventHandler;
    public boolean started = false;
    public ChainHolder animation;

    public SwirlBuilder(SwirlRoot callback, SwirlView3 host) {
        root = callback;
        this.host = host;
    }
}
