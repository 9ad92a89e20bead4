/*
 * Lays out the launcher's app labels. Once the view has both bounds and an app list, it sizes a
 * shared text paint from the frame height and asks each non-null AppItem to place its label around
 * the bounds' centre. The drawn flag makes this run at most once, whether the trigger is
 * Launcher's direct call or the first size change.
 */
package design.swirl.launcherlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import design.swirl.swirljavalib.BaseDisplayView;

import java.util.List;

public class LauncherDisplayView extends BaseDisplayView {

    /**
     * The paint is static, so every instance shares it, and each setTextSize call affects all of
     * them.
     */
    private static final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG) {
        {
            setStyle(Paint.Style.FILL);
            setColor(Color.parseColor("#E8E8E8"));
        }
    };

    public List<AppItem> apps;
    private boolean drawn = false;

    public LauncherDisplayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final void drawLabels() {
        if (!this.drawn && this.bounds != null && this.apps != null) {
            final float centerX = this.bounds.centerX();
            final float centerY = this.bounds.centerY();
            // For bounds 1000 px wide, labels may be at most 950 px wide.
            final int maxTextWidth = (int) (0.95f * this.bounds.width());

            // Text height is 7.5% of the frame height; for example, 800 px gives 60 px.
            textPaint.setTextSize(0.075f * this.frame.height());
            for (final AppItem app : apps) {
                if (app != null) {
                    app.layoutLabel(maxTextWidth, textPaint, centerX, centerY);
                }
            }

            this.drawn = true;
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (!isInEditMode()) {
            drawLabels();
        }
    }
}
