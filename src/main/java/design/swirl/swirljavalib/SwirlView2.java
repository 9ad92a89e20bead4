/*
 * Custom view that keeps a square Bounds sized on each size change and has its DisplayRoot draw
 * inside it. When refreshContinuously is set, each draw queues another invalidate, either after
 * refreshInterval milliseconds or on the next animation frame. The scheduled flag keeps at most
 * one refresh pending, and refreshTask clears it when it runs. The constructor publishes static
 * resources and the label density that TextLabel reads.
 */
package design.swirl.swirljavalib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class SwirlView2 extends View implements DisplayHost {

    public boolean refreshContinuously = false;
    public long refreshInterval = -1L;
    public final Bounds layout = new Bounds();
    public DisplayRoot displayRoot;
    public boolean scheduled;

    public static Resources resources;

    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
            scheduled = false;
        }
    };

    /**
     * Static, so it affects every view: each of the four base widths is multiplied by scale.
     */
    public static void setWatchSingleHandScaling(final int scale) {
        for (int i = 0; i < 4; i++) {
            HandPaints.scaledHandWidths[i] = HandPaints.handWidthBase[i] * scale;
        }
    }

    @Override
    public void setDisplayRoot(final DisplayRoot root) {
        this.displayRoot = root;
    }


    public void setRefreshContinuously(final boolean refreshContinuously) {
        this.refreshContinuously = refreshContinuously;
    }


    public void setRefreshInterval(final long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * scheduled stays true until refreshTask runs or the view detaches; an interval of 0 or less,
     * such as the default -1, uses the next animation frame.
     */
    public final void scheduleRefresh() {
        if (!this.scheduled) {
            this.scheduled = true;
            if (this.refreshInterval > 0) {
                postDelayed(this.refreshTask, this.refreshInterval);
            } else {
                postOnAnimation(this.refreshTask);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        removeCallbacks(this.refreshTask);
        // The removed refresh no longer counts as pending, so the next draw schedules again.
        this.scheduled = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(final int width, final int height,
                                 final int oldWidth, final int oldHeight) {
        final Resources res = getResources();
        // drawing area is capped at 600dp
        final int maxSize = (int) (res.getDisplayMetrics().density * 600.0F);
        // With density 2.0 the cap is 1200 px, so a 1440×2560 view gets a 1200-px square.
        this.layout.setSize(width, height, maxSize);
        if (isInEditMode()) {
            // Edit mode shows a sample chain of 20 members.
            setDisplayRoot(ColorChains.createChain(20, SwirlConfig.computeWeight(new SteinerChain2(20, 0.0)), this));
            setAlpha(1.0F);
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (this.displayRoot != null) {
            this.displayRoot.draw(canvas, this.layout);
        }

        // The refresh loop runs only outside edit mode and only while refreshContinuously is set;
        // each draw queues the next refresh.
        if (!isInEditMode() && this.refreshContinuously) {
            scheduleRefresh();
        }
    }

    public SwirlView2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Static label density is a quarter of the shorter screen side, for example 270 for
        // 1080×1920; each new view overwrites it along with the static resources.
        TextLabel.density = (int) (Math.min(metrics.heightPixels, metrics.widthPixels) * 0.25f);
    }
}
