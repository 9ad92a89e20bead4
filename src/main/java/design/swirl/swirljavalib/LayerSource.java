/*
 * Base for objects that supply a canvas layer; the default returns null, so subclasses override
 * getLayer.
 */
package design.swirl.swirljavalib;

public abstract class LayerSource {
    public CanvasLayer getLayer() {
        return null;
    }
}
