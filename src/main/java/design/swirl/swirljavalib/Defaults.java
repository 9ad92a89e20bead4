/*
 * Holds a single shared integer constant, NONE, whose value is zero.
 */
package design.swirl.swirljavalib;

import android.graphics.Color;

public final class Defaults {

    public static final int NONE = 0;

    static {
        Color.argb(255, 91, 103, 109);
        Color.argb(255, 42, 52, 57);
    }
}
