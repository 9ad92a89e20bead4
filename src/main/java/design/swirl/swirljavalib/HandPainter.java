/*
 * Source tied to one engine; all instances share one static anti-aliased green paint with round
 * stroke caps.
 */
package design.swirl.swirljavalib;

import android.graphics.Color;
import android.graphics.Paint;

public final class HandPainter implements SwirlSource {
    public final SwirlEngine engine;
    public static final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setColor(Color.parseColor("green"));
        setStrokeCap(Cap.ROUND);
    }};

    public HandPainter(final SwirlEngine engine) {
        this.engine = engine;
    }
}
