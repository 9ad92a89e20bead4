/*
 * Mutable radius and angle pair. The constructor zeroes both unless it is given 1.
 */
package design.swirl.swirljavalib;

public final class PolarPoint {
  public double radius; // magnitude
  public double angle;  // orientation, in radians

  public PolarPoint(int empty) {
    if (empty != 1) {
      radius = 0.0;
      angle = 0.0;
    }
  }
}
