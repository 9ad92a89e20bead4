/*
 * Draws a gradient-filled closed curve around a 54 by 110 dp box pinned to the bottom-right
 * corner, or to the bottom-left when not right-handed. onSizeChanged rebuilds the Path, shader and
 * Bounds kept in pathState and hands the Bounds to the stroke handler; onDraw only paints the
 * prepared path.
 */
package design.swirl.swirljavalib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import event.EventArgs;

public class SDStrokeView extends SwirlView3 {
    public final EventArgs pathState  = new EventArgs(3);
    public final Paint   gradientPaint = new Paint();
    public SwirlEventListener strokeHandler;

    /**
     * The gradient runs from the first color at the box's top-left to the second at its
     * bottom-right, and is clamped outside the box.
     */
    public static final int[] gradientColors = new int[] {0xff6a838f, 0xff344147};
    public static final float[] gradientStops = new float[] {0, 1};

    public final float density;

    /**
     * Read only in onSizeChanged, so setIsRightHanded takes effect at the next size change.
     */
    public boolean rightHanded = true;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath((Path) pathState.payload, gradientPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example with density 2, w 1080 and h 1920: right is 1080, left 972, bottom 1888 and top
        // 1668.
        final float sidePadding = 0 * density;
        final float topPadding  = 16 * density;
        final float width  = 54 * density;
        final float height = 110 * density;
        float left, right, top, bottom;
        if (rightHanded) {
            right = w - sidePadding;
            left = right - width;
        } else {
            left = sidePadding;
            right = left + width;
        }
        //noinspection SuspiciousNameCombination
        bottom = h - topPadding;
        top = bottom - height;

        gradientPaint.setShader(new LinearGradient(
                left, top, right, bottom, gradientColors, gradientStops, Shader.TileMode.CLAMP));

        Bounds bounds = ((Bounds) pathState.extra);
        bounds.x = (left + right) / 2f;
        bounds.y = (top + bottom) / 2f;
        bounds.width  = width;
        bounds.height = height;
        Path path = (Path) pathState.payload;
        path.rewind();
        int count = 64;
        // Traces a closed curve of count segments, scaled into the bounds.
        for (int i = 0; i < count + 1; i++){
            double angle = (2 * Math.PI * i) / count;
            double Y = 3.0 * Math.sin(angle) - Math.sin(3 * angle);
            double X = 3.0 * Math.cos(angle) - Math.cos(3 * angle);
            // D equals 16 minus 12 cos² of the angle, so it stays between 4 and 16. At angle 0, X
            // is 2 and D is 4, giving Re 0.65 and Im 0: the point lies on the center x, 0.65 of
            // the height below the center.
            double D = Y * Y + X * X;
            double Re = 1.3f * X / D;
            double Im = 2 * Y / D;
            float xo = (float) (bounds.x + bounds.width  * Im);
            float yo = (float) (bounds.y + bounds.height * Re);
            // The last pass, at angle 2π, would repeat the first point, so it closes the path
            // instead: 65 passes give one moveTo, 63 lineTo calls and a close.
            if (i == 0) {
                path.moveTo(xo, yo);
            }else if(i < count) {
                path.lineTo(xo, yo);
            } else {
                path.close();
            }

        }
        // Any handler set here must be a StrokeEventHandler, or this cast throws.
        if (strokeHandler != null)
            ((StrokeEventHandler) strokeHandler).strokeFrame = (Bounds) pathState.extra;
        if (isInEditMode())
            setAlpha(1);
        invalidate();
    }

    @Override
    public void setEventHandler(SwirlEventListener eventHandler) {
        super.setEventHandler(eventHandler);
        strokeHandler = eventHandler;
        if (eventHandler != null)
            ((StrokeEventHandler) eventHandler).strokeFrame = (Bounds) pathState.extra;
    }

    public SDStrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setIsRightHanded(boolean isRightHanded) {
        rightHanded = isRightHanded;
    }
}
