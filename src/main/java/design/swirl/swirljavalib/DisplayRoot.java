/*
 * Something that draws itself onto a canvas within the given bounds.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;

public interface DisplayRoot {

    void draw(Canvas canvas, Bounds bounds);
}
