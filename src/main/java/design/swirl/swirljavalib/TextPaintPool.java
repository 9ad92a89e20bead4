/*
 * Shared static pool of TextPaint objects used as a stack. obtain pops the last recycled paint or
 * creates an anti-aliased fill paint, and recycle pushes one back. Both hold the pool's lock while
 * touching `size` and `items`. A pooled paint keeps whatever color, size and typeface it last had,
 * so callers set these after obtain.
 */
package design.swirl.swirljavalib;

import android.graphics.Paint;
import android.text.TextPaint;

import design.swirl.swirljavalib.pool.ObjectPool;

public final class TextPaintPool {
  public static final ObjectPool<TextPaint> pool = new ObjectPool<>();

  public static TextPaint obtain() {
    ObjectPool paints = TextPaintPool.pool;
    Object pooled;

    // Take the most recently recycled paint, if any.
    synchronized (paints.lock) {
      int size = paints.size;
      pooled = null;
      if (size > 0) {
        size--;
        Object[] items = paints.items;
        pooled = items[size];
        // Clearing the slot stops the pool from keeping a reference to a paint it has handed out.
        items[size] = null;
        paints.size = size;
      }
    }

    TextPaint paint = (TextPaint) pooled;

    if (paint == null) {
      paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL);
    }

    return paint;
  }

  public static void recycle(TextPaint paint) {
    ObjectPool paints = TextPaintPool.pool;

    synchronized (paints.lock) {
      int size = paints.size;
      boolean inPool = false;
      // An identity scan over the live entries catches a paint that is recycled twice.
      for (int i = 0; i < size; i++) {
        if (paints.items[i] == paint) {
          inPool = true;
          break;
        }
      }

      if (inPool) {
        throw new IllegalStateException("Already in the pool!");
      }

      // A full pool drops the paint.
      Object[] items = paints.items;
      if (size < items.length) {
        items[size] = paint;
        paints.size = size + 1;
      }
    }
  }
}
