package design.swirl.swirljavalib;

/**
 * Filters an input so the stored value moves only when the input leaves a band of half-width
 * margin around it.
 */
public class AngleTracker {
  // Initialized to 0.

  public double margin;
  public double value;

  /**
   * The value follows the input and stays margin behind it, on the band's edge. Example: value 1,
   * margin 0.5, input 2 gives 1.5; input 1.3 leaves 1.
   */
  public double updateAngle(double value) {
    double upperBound = this.value + margin;
    double lowerBound = this.value - margin;

    if (value < lowerBound) {
      this.value = value + margin;
    } else if (value > upperBound) {
      this.value = value - margin;
    }

    return this.value;
  }

  public static final class WrappingAngleTracker extends AngleTracker {
    // Shifts the tracked angle by a full turn when the input jumps across the +/-pi seam.
    @Override public final double updateAngle(double value) {
      // Opposite signs with a magnitude above pi/2 means the jump crossed the pi seam, not zero.
      if (this.value * value < 0 && Math.abs(value) > 1.5707963267948966) {
        this.value = this.value < 0 ? this.value + 6.283185307179586 : this.value - 6.283185307179586;
      }
      return super.updateAngle(value);
    }
  }
}
