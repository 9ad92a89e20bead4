/*
 * Marker type for layers that ChainNode skips on very small nodes.
 */
package design.swirl.swirljavalib;

public interface ScreenLockedRenderable extends CanvasLayer {
}
