/*
 * Draws the icon of a DrawableIconSource onto a canvas, centred on the point given by the bounds
 * and sized to their width and height.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class DrawableSnipRenderer implements CanvasLayer
{

    public final DrawableIconSource host;

    public Drawable drawable = null;

    public DrawableSnipRenderer(final DrawableIconSource host)
    {
        this.host = host;
    }

    @Override
    public final void draw(final Canvas canvas, final Bounds bounds)
    {
        if (this.drawable == null)
        {
            this.drawable = this.host.icon;
        }
        // bounds.x and bounds.y are the centre, not a corner: for example x=100 and width=40 give
        // left 80 and right 120, with fractions truncated by the int casts.
        this.drawable.setBounds(
                (int) (bounds.x - bounds.width / 2), (int) (bounds.y - bounds.height / 2),
                (int) (bounds.x + bounds.width / 2), (int) (bounds.y + bounds.height / 2)
        );
        this.drawable.draw(canvas);

    }

}
