/*
 * Fills an oval that spans the frame, centered on frame x and y, in the snip's RGB color with this
 * renderer's alpha.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;

public final class OvalRenderer implements CanvasLayer {
  /**
   * Starts as the paint's own default, opaque black.
   */
  public int lastColor = Color.BLACK;
  public final RectF oval = new RectF();
  public final OvalPaint paint = new OvalPaint();
  public int alpha;
  public final RgbColor color;

  public OvalRenderer(RgbColor color) {
    this.alpha = 255;
    this.color = color;
  }

  @Override public final void draw(Canvas canvas, Bounds frame) {
    int color = Color.argb(alpha, this.color.red, this.color.green, this.color.blue);
    // The paint color is set only when the combined ARGB value changes.
    if (color != lastColor) {
      paint.setColor(color);
      lastColor = color;
    }

    // Draw the oval.
    float left = frame.x - frame.width / 2;
    // Frame x and y are the center here, so x 100 with width 40 gives left 80 and right 120.
    float top = frame.y - frame.height / 2;
    float right = frame.width / 2 + frame.x;
    float bottom = frame.height / 2 + frame.y;

    // From Lollipop on, the float overload is used. Older versions fill the reused RectF instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      canvas.drawOval(left, top, right, bottom, paint);
    } else {
      oval.set(left, top, right, bottom);
      canvas.drawOval(oval, paint);
    }
  }
}
