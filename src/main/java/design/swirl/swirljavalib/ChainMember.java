/*
 * Combines a drawable layer with comparison between members and the calls a chain uses to prepare,
 * size and reposition them.
 */
package design.swirl.swirljavalib;

public interface ChainMember extends CanvasLayer, Comparable<ChainMember> {
    void prepare();
    SwirlCallbacks getShape();
    double getRadius();
    Bounds getFrame();
    ChainMember update(Anchor config, int index);
}
