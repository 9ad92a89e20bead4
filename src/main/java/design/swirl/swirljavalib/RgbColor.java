/*
 * Stores a color's red, green and blue channels and renders itself as an OvalRenderer layer.
 */
package design.swirl.swirljavalib;

import android.graphics.Color;

public final class RgbColor extends LayerSource implements SnipItem {

    public int red, green, blue;
    @Override
    public final CanvasLayer getLayer() {
        return new OvalRenderer(this);
    }

    /**
     * Alpha is dropped; each stored channel is 0 to 255.
     */
    public RgbColor(int color){
        red = Color.red(color);
        green = Color.green(color);
        blue = Color.blue(color);
    }
}
