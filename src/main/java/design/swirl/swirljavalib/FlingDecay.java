/*
 * Holds a polar fling velocity that each step shrinks by 10%. Once the radius is at or below
 * 0.002, step clears both flags and returns null.
 */
package design.swirl.swirljavalib;

public final class FlingDecay {
  public boolean running;
  public boolean pending;
  public final PolarPoint velocity;
  public final double scale;
  public final double stiffness;
  public final double normalizedTilt;

  public FlingDecay(double scale, double stiffness) {
    this.velocity = new PolarPoint(0);
    this.scale = scale;
    this.stiffness = stiffness;
    // Maps stiffness into (-1, 1), for example stiffness 4 gives atan(1) = π/4, and π/4 divided by
    // π/2 is 0.5.
    this.normalizedTilt = Math.atan(stiffness * 0.25) / 1.5707963267948966;
  }

  public final PolarPoint step(boolean viaFrames) {
    // When viaFrames is true the decay also requires `running`. When it is false, only the radius
    // is checked.
    if (this.velocity.radius > 0.002 && (this.running || !viaFrames)) {
      PolarPoint velocity = this.velocity;
      velocity.radius *= 0.9;
      return this.velocity;
    } else {
      this.running = false;
      this.pending = false;
      return null;
    }
  }
}
