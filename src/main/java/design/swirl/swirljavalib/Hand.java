/*
 * Holds a listener together with mutable velocity and mass values.
 */
package design.swirl.swirljavalib;

public final class Hand {

    public final Hand.HandListener listener;
    public double velocityX;
    public double velocityY;
    public double mass;

    public interface HandListener {}

    public Hand(final Hand.HandListener listener) {
        this.listener = listener;
    }
}
