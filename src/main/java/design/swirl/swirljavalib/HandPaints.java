/*
 * Holds four base hand widths and a same-length array that SwirlView2.setWatchSingleHandScaling
 * fills.
 */
package design.swirl.swirljavalib;

import android.graphics.Color;
import android.graphics.Paint;

public final class HandPaints {

    public static final float[] handWidthBase = new float[]{0.0035f, 0.0075f, 0.0125f, 0.0075f};
    /**
     * Entry i is handWidthBase[i] times the integer scale last passed to
     * setWatchSingleHandScaling; all entries stay 0 until it is called.
     */
    public static final float[] scaledHandWidths = new float[4];

    static {
        new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setColor(Color.parseColor("white"));
            setStyle(Style.FILL);
        }};

        new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setColor(Color.parseColor("white"));
            setStyle(Style.FILL);
        }};

        new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setColor(Color.parseColor("black"));
            setStyle(Style.FILL);
        }};
    }
}
