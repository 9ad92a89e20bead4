/*
 * Square box stored as a centre point plus a size. It is sized to fit a view, hit-tested against
 * touch points, and can be derived from a parent box through an anchor; its edges lie at x ±
 * width/2 and y ± height/2.
 */
package design.swirl.swirljavalib;

public final class Bounds {

    /**
     * Centres a square whose side is min(width, height, maxSize); 1080×1920 with maxSize 1200
     * gives side 1080 centred at (540, 960).
     */
    public final void setSize(final int width, final int height, final int maxSize) {
        final float actualSize = Math.min(Math.min(width, height), maxSize);
        this.x = width / 2.0f;
        this.y = height / 2.0f;
        this.width = actualSize;
        this.height = actualSize;
    }

    public final boolean containsPoint(final SnipOffset point) {
        // Left and top edges count as inside, right and bottom edges don't; a box of zero size
        // contains nothing.
        return this.width > 0 && this.height > 0 &&
                point.offsetX >= this.x - this.width / 2.0f &&
                point.offsetX < this.width / 2.0f + this.x &&
                point.offsetY >= this.y - this.height / 2.0f &&
                point.offsetY < this.height / 2.0f + this.y;
    }

    public final boolean isNearPoint(final SnipOffset point) {
        boolean result;
        if (this.width > 0) {
            final double xd = (point.offsetX - this.x) / this.width;

            if (this.height > 0) {
                final double yd = (this.y - point.offsetY) / this.height;

                // The point lies inside the inscribed ellipse when its offsets, measured in units
                // of the full width and height, fall within radius 0.5; squaring makes the sign of
                // yd irrelevant.
                if (xd * xd + yd * yd < 0.25d)
                    result = true;
                else
                    result = false;
            } else
                result = false;
        } else
            result = false;

        return result;
    }

    public final void updateFrom(final Bounds bounds, final Anchor anchor) {
        final float anchorX = (float) anchor.point.x;
        final float anchorY = (float) anchor.point.y;
        final float anchorScale = (float) anchor.scale;

        final float boundX = bounds.x;
        final float boundY = bounds.y;
        final float boundWidth = bounds.width;
        final float boundHeight = bounds.height;
        this.width = anchorScale * boundWidth;
        this.height = anchorScale * boundHeight;
        // Anchor coordinates are in units of half the parent size, so anchor x = 1 lands on the
        // parent's right edge; anchor y is subtracted, so positive values move toward smaller y.
        this.x = (anchorX * boundWidth) / 2f + boundX;
        this.y = boundY - (anchorY * boundHeight) / 2f;
    }

    public float x = 0;
    public float y = 0;
    public float width = 0;
    public float height = 0;
}
