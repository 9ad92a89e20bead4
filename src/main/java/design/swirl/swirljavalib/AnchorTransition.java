package design.swirl.swirljavalib;

/**
 * The transition of one anchor between two ends: interpolate(fraction) moves the body's point and
 * scale from start to end.
 */
public final class AnchorTransition {
    public final Anchor body;
    public Anchor start;
    public Anchor end;

    public AnchorTransition(Anchor body) {
        this.body = body;
    }

    public final void setEnds(Anchor start, Anchor end) {
        this.start = start;
        this.end = end;
    }

    public final void interpolate(float fraction) {
        body.point.x = start.point.x + (end.point.x - start.point.x) * fraction;
        body.point.y = start.point.y + (end.point.y - start.point.y) * fraction;
        body.scale = start.scale + (end.scale - start.scale) * fraction;
    }
}
