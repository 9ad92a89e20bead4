/*
 * A point and a scale held together. The point reference is final, so set and copyFrom overwrite
 * its x and y in place. The constructor stores the caller's Vector2 without copying it, so the
 * caller sees those writes.
 */
package design.swirl.swirljavalib;

public final class Anchor {
    public Anchor(Vector2 position, double zoom) {
        this.point = position;
        this.scale = zoom;
    }

    public final void copyFrom(Anchor other) {
        Vector2 val = other.point;
        Vector2 dest = point;
        dest.x = val.x;
        dest.y = val.y;
        this.scale = other.scale;
    }

    public Anchor() {
        this(new Vector2(), 1.0d);
    }

    public final void set(Vector2 point, double scale) {
        Vector2 orig = this.point;
        orig.x = point.x;
        orig.y = point.y;
        this.scale = scale;
    }
    public final Vector2 point;
    public double scale;
}
