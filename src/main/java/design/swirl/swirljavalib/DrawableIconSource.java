/*
 * Wraps a loaded icon drawable as a layer source; each getLayer call returns a new
 * DrawableSnipRenderer over it.
 */
package design.swirl.swirljavalib;

import android.graphics.drawable.Drawable;

public final class DrawableIconSource extends LayerSource implements SnipItem {
    public final Drawable icon;

    public DrawableIconSource(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public final CanvasLayer getLayer() {
        return new DrawableSnipRenderer(this);
    }
}
