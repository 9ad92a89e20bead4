/*
 * Declares a layer that paints itself onto a canvas within a given frame.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;

public interface CanvasLayer {
    void draw(Canvas canvas, Bounds frame);
}
