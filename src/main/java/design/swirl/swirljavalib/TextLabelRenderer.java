/*
 * Draws a TextSnip's text in the frame. The text size is proportional to the frame height, the
 * position comes from the snip's anchors and the label fades in as the frame widens. Each draw
 * borrows a TextPaint from TextPaintPool and returns it afterwards.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

public final class TextLabelRenderer implements ScreenLockedRenderable {
  static {
    new Paint() {
      {
        this.setColor(Color.parseColor("lightgray"));
        this.setStyle(Style.STROKE);
      }
    };
  }

  public int alpha = 255;
  public final Rect textBounds = new Rect();
  public final TextSnip snip;

  public TextLabelRenderer(TextSnip snip) {
    this.snip = snip;
  }

  @Override public final void draw(Canvas canvas, Bounds frame) {
    // Nothing is drawn until the frame is wider than FULLY_INVISIBLE.
    if (frame.width > TextSnip.FULLY_INVISIBLE) {
      String text = snip.text;
      TextPaint paint = TextPaintPool.obtain();
      // Fade the label in as the frame grows past the minimum width.
      float ratio = (frame.width - TextSnip.FULLY_INVISIBLE) / TextSnip.FADE_RANGE;
      int alpha = (int) (Math.min(ratio, 1.0f) * this.alpha);

      // An alpha of zero or more is used in place of the faded value.
      paint.setColor(this.snip.alpha >= 0 ? Color.argb(this.snip.alpha, this.snip.colorRed, this.snip.colorGreen, this.snip.colorBlue) : Color.argb(alpha, this.snip.colorRed, this.snip.colorGreen, this.snip.colorBlue));
      paint.setTextSize(frame.height * this.snip.lineHeight);
      paint.setTypeface(TextSnip.NORMAL_TYPEFACE);
      paint.getTextBounds(text, 0, text.length(), this.textBounds);
      // anchorX is measured from the left edge and anchorY from the bottom. Half the text width
      // and height center the text on that point, so an anchor of 0.5, 0.5 centers it in the
      // frame.
      float x = frame.x - frame.width / 2 - (float) this.textBounds.width() / 2 + this.snip.anchorX * frame.width;
      float y = frame.y - frame.height / 2 + (float) this.textBounds.height() / 2 + (1 - this.snip.anchorY) * frame.height;
      canvas.drawText(text, x, y, paint);
      // Recycling the same paint twice throws IllegalStateException.
      TextPaintPool.recycle(paint);
    }
  }
}
