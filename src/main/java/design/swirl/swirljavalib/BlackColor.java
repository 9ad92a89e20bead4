package design.swirl.swirljavalib;

import android.graphics.Color;

public final class BlackColor extends LayerSource implements SnipItem {

    public static final int BLACK;

    static {
        // Reading the field makes sure Defaults is initialised.
        int none = Defaults.NONE;
        // Color.parseColor accepts the name "black" and returns opaque black.
        BLACK = Color.parseColor("black");
    }
}
