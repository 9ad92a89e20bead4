/*
 * Holds a fixed array of members, each an Anchor with the polar radius and angle its point had at
 * construction. advance places every anchor at that captured angle plus step, then asks engine, if
 * set, to update its nodes.
 */
package design.swirl.swirljavalib;

public final class SteinerChain {
    public final SteinerMember root;
    public final SteinerMember[] members;
    public final FlingAnimator space;
    public SwirlEngine engine;

    public static final class SteinerParams {

        public final double curvature;
        public SteinerMember outer;
        public SteinerMember inner;
        public double offset = 0.0;
        public SteinerMember[] members;
        public FlingAnimator space;

        public SteinerParams(SteinerChain2 proto, double curvature1) {
            super();
                curvature = curvature1;
        }
    }

    /**
     * Rotates every member of the chain by the given angle and updates the view.
     */
    public final void advance(double step) {
        SteinerMember[] members = this.members;
        int count = members.length;

        for (int i = 0; i < count; ++i) {
            SteinerMember member = members[i];
            // The step is added to the captured angle, not the current one, so advance(0.1) twice
            // leaves each member 0.1 radians past its start, not 0.2.
            double angle = member.angle + step;
            member.body.point.setPolar(member.radius, angle);
        }

        SwirlEngine engine = this.engine;
        if (engine != null) {
            engine.updateNodes();
        }
    }

    public SteinerChain(SteinerParams params) {
        super();
        // Only outer, members and space are copied; curvature, inner and offset stay in the
        // params.
        root = params.outer;
        members = params.members;
        space = params.space;
    }

    public static final class SteinerMember {
        public final Anchor body;
        public final double radius;
        public final double angle;

        public SteinerMember(Anchor x) {
            super();
                body = x;
                Vector2 pos = x.point;
                // Example: a point at (3, 4) gives radius 5 and angle atan2(4, 3), about 0.927
                // radians.
                radius = Math.hypot(pos.x, pos.y);
                pos = x.point;
                angle = Math.atan2(pos.y, pos.x);
        }
    }
}
