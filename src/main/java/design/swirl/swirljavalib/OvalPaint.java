package design.swirl.swirljavalib;

import android.graphics.Paint;

public final class OvalPaint extends Paint {
  /**
   * Flag 1 is anti-aliasing, and ovals are filled, not stroked.
   */
  public OvalPaint() {
    super(1);
    this.setStyle(Style.FILL);
  }
}
