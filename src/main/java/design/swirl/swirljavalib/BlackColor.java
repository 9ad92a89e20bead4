/*
 * Holds one shared color constant, parsed once from the color name black.
 */
package design.swirl.swirljavalib;

import android.graphics.Color;

public final class BlackColor extends LayerSource implements SnipItem {

    public static final int BLACK;

    static {
        BLACK = Color.parseColor("black");
    }
}
