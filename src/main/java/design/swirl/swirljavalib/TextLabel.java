/*
 * Renders a TextSnip's text into a bitmap drawable, wrapped at maxWidth and centred, with text
 * size and width scaled by the static density that SwirlView2 sets. draw places and scales that
 * bitmap inside the given bounds. While label is null and text exists, each draw retries the
 * render, which covers calls made before SwirlView2.resources is set. The paint is borrowed from
 * TextPaintPool and returned after every render.
 */
package design.swirl.swirljavalib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class TextLabel implements ScreenLockedRenderable {

    public static int density;
    public final TextSnip style;
    public final int maxWidth;
    public BitmapDrawable label;

    public TextLabel(final TextSnip style) {
        this.style = style;
        // Fixed at construction from the density current at that time.
        this.maxWidth = (int) (style.maxWidth * density);
        render();
    }

    /**
     * Replaces label with a new drawable, or with null when there is no text, no resources, or a
     * zero measured width or layout height.
     */
    public final void render() {
        final TextPaint paint = TextPaintPool.obtain();
        paint.setColor(style.color);
        paint.setTextSize(density * this.style.lineHeight);
        paint.setTypeface(TextSnip.NORMAL_TYPEFACE);

        Layout textLayout = null;
        if (this.style.text != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textLayout = StaticLayout.Builder.obtain(this.style.text, 0, this.style.text.length(), paint, this.maxWidth)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setIncludePad(false).build();
            } else {
                // This path uses spacing multiplier 1, added spacing 0 and no padding, the same
                // settings the builder path gets.
                textLayout = new StaticLayout(this.style.text, paint, this.maxWidth,
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
        }

        BitmapDrawable result = null;
        if (textLayout != null) {
            // The bitmap is as wide as the measured single-line text plus 2 px, not the layout
            // width. The centred layout is shifted by half the difference: measured 100 gives
            // width 102, and a maxWidth of 200 gives a shift of -49.
            final int actualWidth = Math.round(paint.measureText(this.style.text)) + 2;

            if (SwirlView2.resources != null && actualWidth > 0 && textLayout.getHeight() > 0) {
                final Bitmap bmp;
                // From API 17 the bitmap takes the display metrics, so its density matches the
                // screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    bmp = Bitmap.createBitmap(SwirlView2.resources.getDisplayMetrics(), actualWidth,
                            textLayout.getHeight(), Bitmap.Config.ARGB_8888);
                } else {
                    bmp = Bitmap.createBitmap(actualWidth, textLayout.getHeight(),
                            Bitmap.Config.ARGB_8888);
                }
                final Canvas textLabelCanvas = new Canvas(bmp);
                textLabelCanvas.translate((actualWidth -
                        textLayout.getWidth()) / 2f, 0);
                textLayout.draw(textLabelCanvas);
                result = new BitmapDrawable(SwirlView2.resources, bmp);
            }
        }
        this.label = result;
        TextPaintPool.recycle(paint);
    }

    @Override
    public final void draw(final Canvas canvas, final Bounds bounds) {
        if (this.label == null && this.style.text != null) {
            render();
        }

        if (this.label != null && bounds.width > TextSnip.FULLY_INVISIBLE) {

            // anchorX is a fraction from the left edge and anchorY a fraction up from the bottom
            // edge.
            final int centerX = (int) (bounds.width * this.style.anchorX +
                    (bounds.x - bounds.width / 2f));
            final int centerY = (int) ((1 - this.style.anchorY) * bounds.height +
                    (bounds.y - bounds.height / 2f));

            // Intrinsic size divided by density, times bounds.width, halved gives the half
            // extents. The height also uses bounds.width, which keeps the aspect ratio: a 270×54
            // label at density 270 in width 500 gives half sizes 250 and 50.
            final float labelWitdh = (float) this.label.getIntrinsicWidth() / density;
            final int width = (int) ((bounds.width * labelWitdh) / 2.0f);
            final float labelHeight = (float) this.label.getIntrinsicHeight() / density;
            final int height = (int) ((bounds.width * labelHeight) / 2.0f);
            this.label.setBounds(centerX - width, centerY - height,
                    centerX + width, centerY + height);
            this.label.draw(canvas);
        }
    }
}
