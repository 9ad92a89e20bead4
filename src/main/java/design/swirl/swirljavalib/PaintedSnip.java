/*
 * A ChainNode built with two null arguments that leaves all drawing to ChainNode.draw. It also
 * holds three static anti-aliased paints that every instance shares.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class PaintedSnip extends ChainNode
{

    /**
     * The colour is never set, so Paint's default colour applies.
     */
    private static final Paint FILL_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG)
    {
        {
            this.setStyle(Style.FILL);
        }
    };

    /**
     * The style is FILL, so the stroke width has an effect only if the style is changed to a
     * stroke style.
     */
    private static final Paint STROKE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG)
    {
        {
            this.setColor(Color.parseColor("white"));
            this.setStyle(Style.FILL);
            this.setStrokeWidth(4);
        }
    };

    private static final Paint BLACK_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG)
    {
        {
            this.setColor(Color.parseColor("white"));
            this.setStyle(Style.FILL);
            this.setStrokeWidth(12);
        }
    };

    @Override
    public final void draw(final Canvas canvas, final Bounds b)
    {
        super.draw(canvas, b);
    }

    /**
     * The class is final, so this protected constructor can be called only from code in the same
     * package.
     */
    protected PaintedSnip()
    {
        super(null, null);
    }
}
