/*
 * Holds a mutable pair of float x and y offsets, both starting at zero.
 */
package design.swirl.swirljavalib;

public final class SnipOffset {

    public float offsetX = 0.0f;
    public float offsetY = 0.0f;

}
