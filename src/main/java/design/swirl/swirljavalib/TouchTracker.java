/*
 * Turns MotionEvents into coordinates normalized to `bounds`, with y pointing up, and into
 * filtered polar coordinates. A down event seeds both filters with the raw radius and angle. Later
 * events pass through AngleTracker dead bands, and the angle filter also corrects jumps across the
 * ±π seam. Both margins start at 0, so until they are set the filtered values equal the raw ones.
 * updateState files the last point as inside localBounds (1), near the center (2) or elsewhere
 * (3). State 4 is the value before the first update.
 */
package design.swirl.swirljavalib;

import android.view.MotionEvent;

public final class TouchTracker {
  public final Bounds bounds;
  public int action;
  public long eventTime;
  public int state;
  public final AngleTracker radiusFilter;
  public final AngleTracker.WrappingAngleTracker angleFilter;
  public boolean enabled;
  public double normX;
  public double normY;
  public final SnipOffset point;
  public final PolarPoint polar;
  public final Bounds localBounds;

  public TouchTracker(Bounds bounds) {
    this.state = 4;
    this.radiusFilter = new AngleTracker();
    this.angleFilter = new AngleTracker.WrappingAngleTracker();
    this.enabled = true;
    this.point = new SnipOffset();
    this.polar = new PolarPoint(0);
    this.bounds = bounds;
    this.localBounds = new Bounds();
  }

  public final void onTouch(MotionEvent event) {
    int action;
    // Maps ACTION_DOWN to 1, ACTION_UP and ACTION_CANCEL to 3 (a cancel ends the gesture as a
    // release does) and ACTION_MOVE to 2. Pointer events become 4.
    switch(event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        action = 1;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        action = 3;
        break;
      case MotionEvent.ACTION_MOVE:
        action = 2;
        break;
      default:
        action = 4;
    }

    this.action = action;
    this.eventTime = event.getEventTime();
    this.point.offsetX = event.getX();
    this.point.offsetY = event.getY();
    this.normX = (this.point.offsetX - this.bounds.x) / this.bounds.width;
    // Screen y grows downward, so the subtraction is reversed to make normY positive upward.
    this.normY = (this.bounds.y - this.point.offsetY) / this.bounds.height;
    if (this.action == 1) {
      // For example normX 0.3 and normY 0.4 give radius 0.5 and an angle of about 0.927 radians.
      this.polar.radius = Math.hypot(this.normX, this.normY);
      this.polar.angle = Math.atan2(this.normY, this.normX);
      this.radiusFilter.value = this.polar.radius;
      this.angleFilter.value = this.polar.angle;
    } else {
      this.polar.radius = this.radiusFilter.updateAngle(Math.hypot(this.normX, this.normY));
      // For example, moving from angle 3.0 to -3.0 crosses the seam. The tracked value first
      // shifts to about -3.283, so with a margin of 0.5 the new reading falls inside the band and
      // causes no jump.
      this.polar.angle = this.angleFilter.updateAngle(Math.atan2(this.normY, this.normX));
    }

  }

  public final void updateState() {
    int state;
    // A point inside localBounds is reported as 1 even when it is also near the center.
    if (this.localBounds.isNearPoint(this.point)) {
      state = 1;
    } else if (this.isNearCenter()) {
      state = 2;
    } else {
      state = 3;
    }

    this.state = state;
  }

  public final boolean isNearCenter() {
    // This holds for a normalized radius below 0.5.
    return this.normY * this.normY + this.normX * this.normX < 0.25;
  }
}
