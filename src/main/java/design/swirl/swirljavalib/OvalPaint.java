package design.swirl.swirljavalib;

import android.graphics.Paint;

public final class OvalPaint extends Paint {
  /**
   * Ovals are anti-aliased and filled, not stroked.
   */
  public OvalPaint() {
    super(ANTI_ALIAS_FLAG);
    this.setStyle(Style.FILL);
  }
}
