/*
 * A ChainNode built from a SwirlCallbacks and ChainNode.EMPTY_VALUE, with no behaviour of its own.
 */
package design.swirl.swirljavalib;

public final class SnipWrapper extends ChainNode
{
    public SnipWrapper(final SwirlCallbacks h)
    {
        super(h, ChainNode.EMPTY_VALUE);
    }

}
