package androidx.fragment.app;

import design.swirl.swirljavalib.Anchor;

/**
 * The transition of one anchor between two ends: a(fraction) moves the body's point and scale from
 * start to end.
 */
public final class f0 {
    public final Anchor body;
    public Anchor start;
    public Anchor end;

    public f0(Anchor body) {
        this.body = body;
    }

    public final void b(Anchor start, Anchor end) {
        this.start = start;
        this.end = end;
    }

    public final void a(float fraction) {
        body.point.x = start.point.x + (end.point.x - start.point.x) * fraction;
        body.point.y = start.point.y + (end.point.y - start.point.y) * fraction;
        body.scale = start.scale + (end.scale - start.scale) * fraction;
    }
}
