/*
 * Mutable two-dimensional double vector with in-place polar assignment, subtraction and
 * approximate equality.
 */
package design.swirl.swirljavalib;

public final class Vector2 {

    /**
     * Sets this from a length and an angle in radians.
     */
    public final void setPolar(final double length, final double angle) {
        this.x = Math.cos(angle) * length;
        this.y = Math.sin(angle) * length;
    }

    /**
     * Writes a − b into this; this may be a or b, because each component is read before it is
     * written.
     */
    public final void subtract(final Vector2 a, final Vector2 b) {
        this.x = a.x - b.x;
        this.y = a.y - b.y;
    }

    public double x;
    public double y;

    public Vector2() {
        this.x = 0.0;
        this.y = 0.0;
    }

    public Vector2(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(final Object object) {
        boolean result = true;
        if (this == object) {
            result = true;
        } else if (object == null) {
            result = false;
        } else if (Vector2.class != object.getClass()) {
            result = false;
        } else {
            final Vector2 other = (Vector2) object;
            if ((Math.abs(this.x - other.x) < 1.0E-7) &&
                    (Math.abs(this.y - other.y) < 1.0E-7)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
