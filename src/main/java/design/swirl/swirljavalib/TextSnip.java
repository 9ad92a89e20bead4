/*
 * Describes a text label through public fields for its text, colour, leading, maximum width,
 * alpha, anchor and typeface style, and builds the layer that draws it. getLayer creates a
 * TextLabelRenderer when textStyle is ITALIC and a TextLabel otherwise. It passes this snip to the
 * new layer so the layer can read these fields, and it keeps the result in style. Each call builds
 * a new layer and replaces the one kept before.
 */
package design.swirl.swirljavalib;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

public final class TextSnip extends LayerSource implements SnipItem {

    public static final Typeface NORMAL_TYPEFACE = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

    static {
        Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    }

    public static float FADE_RANGE = 1.0f;

    public static float FULLY_INVISIBLE = 16f;
    // relative leading for lines
    public float lineHeight = 0.17f;

    // text color
    public int color = Color.parseColor("#E8E8E8");

    /**
     * The channel values come from the colour at construction only. Assigning color later does not
     * update them.
     */
    public int colorRed = Color.red(color);
    public int colorGreen = Color.green(color);
    public int colorBlue = Color.blue(color);

    // maximum label width, in units of TextLabel.density
    public float maxWidth = 0.95f;

    // fixed label alpha; -1 fades the label in with the frame's width
    public int alpha = -1;

    public float anchorX = 0.5f;
    public float anchorY = 0.5f;

    public ScreenLockedRenderable style;

    public int textStyle = Typeface.BOLD;

    public String text;

    public TextSnip(String text)
    {
        super();

        // Null text is logged and replaced with an empty string, so text is not null when the
        // constructor returns.
        if (text == null)
        {
            Log.w("SDTextSnip", "Constructor with null text!");
            text = "";
        }

        this.text = text;
    }

    @Override
    public final CanvasLayer getLayer()
    {
        // textStyle starts as BOLD, so TextLabel is used unless textStyle is set to ITALIC before
        // this call.
        style = this.textStyle == Typeface.ITALIC
                ? new TextLabelRenderer(this)
                : new TextLabel(this);
        return style;
    }

}
