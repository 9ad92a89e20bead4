/*
 * Keeps only the swirl engine; the Steiner parameters and chain passed to the constructor are not
 * stored.
 */
package design.swirl.swirljavalib;

public final class ChainHolder {
    public final SwirlEngine engine;

    public ChainHolder (SteinerChain.SteinerParams params, SteinerChain steiner, SwirlEngine mgr) {
        engine = mgr;
    }
}
