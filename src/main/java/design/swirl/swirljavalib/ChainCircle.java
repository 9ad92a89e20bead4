/*
 * A chain member that draws its list of canvas layers inside a frame recomputed on each draw from
 * the parent frame and its anchor. Null entries in the list are skipped, and members order by
 * anchor scale.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;

import java.util.ArrayList;

public final class ChainCircle implements ChainMember {
    public final TextSnipGroup parent;
    public final ArrayList<CanvasLayer> layers = new ArrayList<>();
    public final Bounds frame = new Bounds();

    @Override
    public final SwirlCallbacks getShape() {
        return parent;
    }

    public Anchor config;
    public int position;

    @Override
    public final void prepare() {
    }

    @Override
    public final Bounds getFrame() {
        return frame;
    }

    /**
     * The anchor's scale serves as the radius used for ordering.
     */
    @Override
    public final double getRadius() {
        return config.scale;
    }

    @Override
    public final void draw(Canvas canvas, Bounds parentFrame) {
        frame.updateFrom(parentFrame, config);
        for(CanvasLayer layer: layers) {
            if(layer!=null) layer.draw(canvas, frame);
        }
    }

    /**
     * The comparison is negated, so sorting puts larger radii first.
     */
    @Override
    public final int compareTo(ChainMember o) {
        return -Double.compare(this.config.scale, o.getRadius());
    }

    /**
     * Replaces the anchor and slot position in place and returns this same instance, as LayoutTask
     * expects when it repositions a member.
     */
    @Override
    public final ChainMember update(Anchor config, int index) {
        this.config = config;
        position = index;
        return this;
    }

    public ChainCircle(TextSnipGroup parent, Anchor config) {
        this.parent = parent;
        this.config = config;
    }
}
