/*
 * Moves a ring of circles built from a chain model in response to drag, fling and selection input.
 * Builder.build makes the model, fling animator, SwirlAnimator, FlingDecay, a scratch VectorSet
 * and one Node per member, then passes them to the engine and links the engine back. Each
 * updateNodes call inverts every Node's base circle about the solver's alphaFilter point and
 * re-expresses it relative to the anchor node. It then tracks the largest node as active and
 * invalidates the display. applyPolar and step move alphaFilter from drag input, fling feeds the
 * model's FlingAnimator through Choreographer, and selectNode followed by release runs a
 * transition to the centre and back.
 */
package design.swirl.swirljavalib;

import android.view.Choreographer;

import event.EventArgs;

import java.security.InvalidParameterException;
import java.util.Iterator;

public final class SwirlEngine implements Marker, SwirlTag {

    /**
     * Index of a node at a local maximum of scale; updateNodes re-finds it by hill climbing from
     * its previous value.
     */
    public int activeIndex = 0;
    /**
     * -1 when nothing is selected; selectNode maps any out-of-range value to -1.
     */
    public int selectedIndex = -1;
    public boolean paused = false;
    public boolean usurping = false;
    public final double threshold;
    public final SwirlEngine.Node[] nodes;
    public final SwirlEngine.Node pivot;
    public final SwirlEngine.Node anchor;
    public final SwirlAnimator animator;
    public final VectorSet solver;
    public final SteinerChain rootModel;
    public final FlingDecay dragger;
    public final SteinerChain model;
    public final SwirlScene host;
    /**
     * Last applied drag position; its radius has been divided by the scale of model.root's body.
     */
    public final PolarPoint position = new PolarPoint(0);

    /**
     * Reflects an index around 0 on the ring: 0 stays 0, and with 6 nodes 1 maps to 5 and 2 maps
     * to 4. Results stay in range only for indices from 0 to the node count.
     */
    public final int mirrorIndex(final int index) {
        return (this.nodes.length - index) % this.nodes.length;
    }

    /**
     * Hill-climbs from look to a local maximum of body scale around the ring. It walks toward the
     * larger neighbour, with ties going backwards, and stops when the next node is not strictly
     * larger. With scales 0.1, 0.3, 0.5, 0.2 and look 0, next (0.3) beats prev (0.2), so the walk
     * goes 0→1→2 and returns 2. The strict comparison ends the walk even when all scales are
     * equal; at least one node is needed, since size is a divisor.
     */
    public final int findPeak(final int look) {
        final int direction;
        final int size = this.nodes.length;
        // Adding size before the second modulo makes negative values wrap, so -1 becomes size-1.
        final int next = ((look + 1) % size + size) % size;
        final int prev = ((look - 1) % size + size) % size;
        if (this.nodes[next].body.scale > this.nodes[prev].body.scale) {
            direction = 1;
        } else {
            direction = -1;
        }

        int k = look;
        int m = ((k + direction) % size + size) % size;
        while (this.nodes[k].body.scale < this.nodes[m].body.scale) {
            k = m;
            m = ((k + direction) % size + size) % size;
        }
        return k;
    }

    /**
     * Leaves finished true, so the next fling above MIN_VELOCITY posts the frame callback again.
     */
    public final void stopSpin() {
        final FlingAnimator dragger = this.rootModel.space;
        // Removing the frame callback stops the model from being advanced by Choreographer.
        Choreographer.getInstance().removeFrameCallback(dragger);
        dragger.velocity = 0.0;
        dragger.finished = true;
    }

    /**
     * The anchor must be solved first, because the pivot and every node are then divided into its
     * frame; the anchor itself stays in absolute coordinates.
     */
    public final void updateNodes() {
        this.anchor.solve(this.solver);
        this.pivot.solve(this.solver);
        this.pivot.pullToward(this.anchor);

        for (final SwirlEngine.Node node : this.nodes) {
            node.solve(this.solver);
            node.pullToward(this.anchor);
        }

        // Only a change of peak notifies anyone, and only the new active node's listener is
        // called.
        final int currentIndex = this.activeIndex;
        this.activeIndex = findPeak(currentIndex);
        if (this.activeIndex != currentIndex) {
            SwirlEngine.Node active = this.nodes[this.activeIndex];
            if (active.listener != null) {
                active.listener.onUpdate();
            }
        }

        // The redraw is skipped when the host has no display attached.
        final DisplayHost display = this.host.owner.displayHost;
        if (display != null) {
            display.invalidate();
        }
    }

    /**
     * Maps a drag vector to a new inversion centre. atan(stiffness × radius) / (π/2) squeezes any
     * radius into [0, 1), and normalizedTilt then caps the result; stiffness × radius = 1 gives
     * π/4, so the radial value is 0.5. That value is stored on the dragger's velocity and divided
     * by the root body's scale for position. The angle is offset by dragger.scale before
     * alphaFilter moves and the nodes are re-solved.
     */
    public final void applyPolar(PolarPoint point) {
        FlingDecay dragger = this.dragger;
        double radial = Math.min(Math.atan(dragger.stiffness * point.radius) / 1.5707963267948966,
                        dragger.normalizedTilt);

        dragger.velocity.radius = radial;
        radial = dragger.velocity.radius / this.model.root.body.scale;

        dragger.velocity.angle = point.angle + dragger.scale;
        point = this.position;
        point.radius = radial;
        point.angle = dragger.velocity.angle;

        this.solver.alphaFilter.setPolar(radial, dragger.velocity.angle);
        this.updateNodes();
    }

    /**
     * Advances the decay by one frame. A true started forces running on; otherwise the dragger
     * steps only while it is running or pending. The threshold test uses the active node from
     * before the step. A null point means nothing moved, so the nodes are left alone and false is
     * returned.
     */
    public final boolean step(final boolean started) {
        PolarPoint point;
        if (started) {
            this.dragger.running = true;
            point = this.dragger.step(this.isOverThreshold());
        } else {
            final boolean overThreshold = this.isOverThreshold();
            if (!this.dragger.running && !this.dragger.pending) {
                point = null;
            } else {
                point = this.dragger.step(overThreshold);
            }
        }

        if (point != null) {
            final PolarPoint position = this.position;
            // Uses the same scaling as applyPolar, so both input paths put alphaFilter in the same
            // units.
            final double radius = position.radius = point.radius / this.model.root.body.scale;
            final double angle = position.angle = point.angle;
            this.solver.alphaFilter.setPolar(radius, angle);
            this.updateNodes();
            return true;
        } else {
            return false;
        }
    }

    public final void selectNode(int select) {
        // selectedIndex is stored even when no animation starts, for example while paused or while
        // the animator is busy.
        this.selectedIndex = (select >= 0 && select < this.nodes.length) ? select : -1;

        if (!this.paused && !this.animator.isActive() &&
                this.selectedIndex >= 0) {
            // With running off, step(false) advances the dragger only if it is pending.
            this.dragger.running = false;
            final SwirlAnimator animator = this.animator;
            final Anchor body = this.nodes[this.selectedIndex].body;
            // pivot keeps the body's place so release can animate back to it.
            animator.pivot.copyFrom(body);
            animator.startPoint.copyFrom(body);
            // The target is the animator's offset point at scale 1.
            animator.endPoint.set(animator.offset, 1.0);
            final AnchorTransition transition = new AnchorTransition(body);
            transition.setEnds(animator.startPoint, animator.endPoint);
            animator.transition = transition;
            animator.state = SwirlState.USURPING;
            final FrameAnimator clock = animator.animator;
            final float duration = animator.duration;
            // The negated test also rejects a NaN duration.
            if (!(duration > 0.0F)) {
                throw new InvalidParameterException("Animation duration must be larger than zero!");
            }
            // The clock takes the duration multiplied by one million.
            clock.duration = duration * 1E06F;
            clock.start(0L);
        }
    }

    /**
     * Acts only once selectNode has built a transition. The body snaps to the centre at scale 1,
     * then animates back to pivot.
     */
    public final void release() {
        if (!this.paused && !this.animator.isActive() &&
                this.selectedIndex >= 0) {
            final SwirlAnimator animator = this.animator;
            final Anchor body = this.nodes[this.selectedIndex].body;
            if (animator.transition != null) {
                body.set(animator.offset, 1.0);
                // The display is invalidated before the transition starts, so the snapped position
                // gets drawn.
                final DisplayHost display = animator.engine.host.owner.displayHost;
                if (display != null) {
                    display.invalidate();
                }
                animator.startPoint.copyFrom(body);
                // The ends are swapped relative to selectNode: the start is the snapped body and
                // the end is the saved pivot. The clock keeps the duration that selectNode set.
                animator.endPoint.copyFrom(animator.pivot);
                animator.transition.setEnds(animator.startPoint, animator.endPoint);
                animator.state = SwirlState.RELINQUISHING;
                animator.animator.start(0L);
            }
        }
    }

    /**
     * Speeds below MIN_VELOCITY in magnitude stop the fling by setting finished, without removing
     * the callback; other speeds are clamped to ±MAX_VELOCITY. The callback is posted only when
     * finished is true, so a fling during a running spin just replaces the velocity.
     */
    public final void fling(final double velocity) {
        final SteinerChain model = this.rootModel;
        final FlingAnimator dragger = model.space;
        if (Math.abs(velocity) < FlingAnimator.MIN_VELOCITY) {
            dragger.velocity = 0.0;
            dragger.finished = true;
        } else {
            dragger.velocity = Math.max(Math.min(velocity, FlingAnimator.MAX_VELOCITY), -FlingAnimator.MAX_VELOCITY);
            if (dragger.finished) {
                dragger.finished = false;
                Choreographer.getInstance().postFrameCallback(dragger);
            }
        }
    }

    public final void setListener(int index, Redrawable redraw) {
        // Indices outside the node array are ignored without any error.
        if (index >= 0 && index < this.nodes.length) {
            this.nodes[index].listener = redraw;
        }
    }

    public final boolean isUsurped() {
        return this.animator.state == SwirlState.USURPED;
    }

    public final boolean isOverThreshold() {
        // Compares the active node's scale, which is relative to the anchor, with threshold.
        return this.nodes[this.activeIndex].body.scale > this.threshold;
    }

    /**
     * Reports speeds below the minimum as 0 and keeps the sign otherwise, using the same cutoff as
     * fling.
     */
    public final double currentSpeed() {
        final SteinerChain model = this.rootModel;
        final FlingAnimator dragger = model.space;
        if (Math.abs(dragger.velocity) < FlingAnimator.MIN_VELOCITY) {
            return 0;
        }

        return dragger.velocity;
    }

    /**
     * Finds the first panel whose frame's inscribed ellipse holds the touch, resets its shape and
     * selects the node whose index equals the shape's id; an id outside the node range deselects.
     * Without a panel or a hit, nothing happens.
     */
    public final void handleTouch(final SnipOffset point) {
        final SwirlScene host = this.host;
        final PlainChainPanel composite = host.owner.panel;
        final SwirlCallbacks callback;
        if (composite != null) {
            ChainMember found = null;
            Iterator<ChainMember> it = composite.panels.iterator();

            while (it.hasNext()) {
                final ChainMember member = it.next();
                if (member != null && member.getFrame().isNearPoint(point)) {
                    found = member;
                    break;
                }
            }

            callback = found != null ? found.getShape() : null;
        } else {
            callback = null;
        }

        if (callback != null) {
            // The listener receives the shape with USURPING as the payload; host.index is reset to
            // 0 only when a listener is set.
            final EventArgs result = new EventArgs(callback);
            callback.reset();
            result.payload = SwirlState.USURPING;
            host.engine.selectNode(callback.getId());
            final CompletionListener listener = host.callback;
            if (listener != null) {
                listener.onComplete(result);
                host.index = 0;
            }
        }
    }

    public final void onInvalidate(final HitZone zone) {
    }

    public final Anchor getNodeBody(int index) {
        Node target;
        // -10 selects the pivot node
        if (index == -10) {
            target = this.pivot;
        } else if (index >= 0 && index < this.nodes.length) {
            target = this.nodes[index];
        } else {
            // Any other out-of-range index, -1 included, throws.
            throw new IndexOutOfBoundsException("given " + index);
        }

        return target.body;
    }

    /**
     * Only reads builder fields, so Builder.build must fill them first; model and rootModel refer
     * to the same object. The active index starts at the peak reached by climbing from node 0.
     */
    public SwirlEngine(final SwirlEngine.Builder builder) {
        this.pivot = builder.pivot;
        this.anchor = builder.anchor;
        this.nodes = builder.nodes;
        this.solver = builder.solver;
        this.model = builder.model;
        this.animator = builder.animator;
        this.dragger = builder.dragger;

        this.rootModel = this.model;

        this.threshold = builder.threshold;

        this.host = builder.host;

        this.activeIndex = this.findPeak(0);
    }

    /**
     * One circle of the ring: base is the model member's circle and body is the solved copy that
     * each update overwrites; the listener, if set, is called when this node becomes active.
     */
    public static final class Node {

        /**
         * Re-expresses this body in the frame where the given node's body is the unit circle at
         * the origin: subtract its centre, then divide both centre and scale by its scale. A frame
         * at (2, 0) with scale 2 and a body at (4, 0) with scale 1 give (1, 0) with scale 0.5. The
         * given node's body must already be solved.
         */
        public final void pullToward(final SwirlEngine.Node node) {
            final Anchor frame = node.body;
            this.body.point.x -= frame.point.x;
            this.body.point.y -= frame.point.y;
            this.body.point.x /= frame.scale;
            this.body.point.y /= frame.scale;
            this.body.scale /= frame.scale;
        }

        /**
         * Inverts the base circle (centre point, radius scale) in the unit circle centred on
         * alphaFilter and writes the image circle to body. The VectorSet's vectors serve as
         * scratch, so calls that share one VectorSet must not overlap.
         */
        public final void solve(final VectorSet filters) {
            final Anchor node = this.base;
            final Anchor node2 = this.body;
            final Vector2 point = node.point;
            final double scale = node.scale;
            // A circle centred on the inversion centre maps to a concentric circle of radius
            // 1/scale, so radius 2 becomes 0.5.
            if (filters.alphaFilter.equals(point)) {
                node2.set(point, 1 / scale);
            } else {
                // xFilter becomes a vector of length scale pointing from alphaFilter through the
                // centre, so yFilter and zFilter are the circle's far and near points on that
                // line.
                filters.xFilter.subtract(point, filters.alphaFilter);
                final Vector2 xFilter = filters.xFilter;
                final double hypot = Math.hypot(xFilter.x, xFilter.y);
                final Vector2 vec2 = filters.xFilter;
                final double num3 = scale / hypot;
                vec2.x *= num3;
                vec2.y *= num3;

                filters.yFilter.x = point.x + filters.xFilter.x;
                filters.yFilter.y = point.y + filters.xFilter.y;

                filters.zFilter.subtract(point, filters.xFilter);

                filters.pitchFilter.subtract(filters.yFilter, filters.alphaFilter);
                final Vector2 vec4 = filters.pitchFilter;
                final double x = vec4.x;
                final double y = vec4.y;
                // Inverting an offset v from alphaFilter gives v / |v|², added back to
                // alphaFilter; for example, offset (2, 0) maps to (0.5, 0).
                final double num4 = (x * x) + (y * y);
                final double num5 = x / num4;
                vec4.x = num5;
                final double num6 = y / num4;
                vec4.y = num6;
                vec4.x = num5 + filters.alphaFilter.x;
                vec4.y = num6 + filters.alphaFilter.y;

                filters.rollFilter.subtract(filters.zFilter, filters.alphaFilter);
                final Vector2 vec6 = filters.rollFilter;
                final double num7 = vec6.x;
                final double num8 = vec6.y;
                final double num9 = (num7 * num7) + (num8 * num8);
                final double num10 = num7 / num9;
                vec6.x = num10;
                final double num11 = num8 / num9;
                vec6.y = num11;
                vec6.x = num10 + filters.alphaFilter.x;
                vec6.y = num11 + filters.alphaFilter.y;

                // Both images lie on the line through alphaFilter and form the ends of a diameter
                // of the image circle. Half their difference therefore gives the radius, and roll
                // plus that half gives the centre.
                filters.scaleFilter.subtract(filters.pitchFilter, filters.rollFilter);
                filters.scaleFilter.x /= 2.0;
                filters.scaleFilter.y /= 2.0;
                filters.yawFilter.x = filters.rollFilter.x + filters.scaleFilter.x;
                filters.yawFilter.y = filters.rollFilter.y + filters.scaleFilter.y;
                node2.set(filters.yawFilter, Math.hypot(filters.scaleFilter.x, filters.scaleFilter.y));
            }
        }
        public final Anchor base;
        public final Anchor body = new Anchor();

        public Redrawable listener;

        public Node(final Anchor base) {
            this.base = base;
        }
    }

    /**
     * Collects settings; build then creates every part in dependency order and returns the model
     * parameters, model and engine in a ChainHolder.
     */
    public static final class Builder {

        public final ChainHolder build() {
            modelBuilder = new SteinerChain.SteinerParams(config, spanAngle);
            modelBuilder.offset = spacing;
            // The outer circle has radius ratio and the inner circle radius 1, both centred at the
            // origin.
            modelBuilder.outer = new SteinerChain.SteinerMember(new Anchor(new Vector2(), config.getRatio()));
            modelBuilder.inner = new SteinerChain.SteinerMember(new Anchor(new Vector2(), 1.0));

            modelBuilder.members = new SteinerChain.SteinerMember[config.members];
            // Members sit evenly on a circle of radius (ratio + 1) / 2 and each has radius (1 −
            // ratio) / 2, so each spans from ratio to 1. With ratio 0.5 and 4 members, the centres
            // lie at distance 0.75 on angles 0, π/2, π and 3π/2, each with radius 0.25.
            final double memberRadius = (config.getRatio() + 1.0) / 2;
            final double memberScale = (1.0 - config.getRatio()) / 2;
            for (int i = 0; i < config.members; i++) {
                final double turn = (i * (6.283185307179586d)) / config.members;
                final Vector2 memberPos = new Vector2();
                memberPos.setPolar(memberRadius, turn);
                modelBuilder.members[i] = new SteinerChain.SteinerMember(new Anchor(memberPos, memberScale));
            }
            // The fling animator reports to the model, which is advanced once by curvature before
            // any use.
            modelBuilder.space = new FlingAnimator(modelBuilder.offset, modelBuilder.curvature);

            model = new SteinerChain(modelBuilder);
            model.advance(modelBuilder.curvature);
            modelBuilder.space.listener = model;

            animator = new SwirlAnimator(animationSpeed);

            dragger = new FlingDecay(maxLimit, minLimit);

            solver = new VectorSet();
            // startX is passed as the length and startY as the angle of the initial inversion
            // centre.
            solver.alphaFilter.setPolar(startX, startY);

            // Follows the same solve order as updateNodes: the anchor is solved before the pivot
            // and nodes are pulled into its frame.
            anchor = new SwirlEngine.Node(modelBuilder.outer.body);
            anchor.solve(solver);
            pivot = new SwirlEngine.Node(modelBuilder.inner.body);
            pivot.solve(solver);
            pivot.pullToward(anchor);

            nodes = new SwirlEngine.Node[config.members];
            for (int i = 0; i < nodes.length; i++) {
                final SwirlEngine.Node node = new SwirlEngine.Node(modelBuilder.members[i].body);
                node.solve(solver);
                node.pullToward(anchor);
                nodes[i] = node;
            }

            if (config != null) {
                // More than 20 members gives 0.28; otherwise the threshold is 0.14 plus the member
                // radius, so ratio 0.5 gives 0.14 + 0.25 = 0.39.
                threshold = config.members > 20 ? 0.28d :
                        0.14d + (((1.0 - config.getRatio()) / 2));
            }

            // The engine is built last because its constructor copies these fields; the model and
            // animator then receive a back reference.
            final SwirlEngine engine = new SwirlEngine(this);
            model.engine = engine;
            animator.engine = engine;
            return new ChainHolder(modelBuilder, model, engine);
        }
        public final SteinerChain2 config;
        public SwirlEngine.Node anchor;
        public double spacing = 0;
        public SwirlEngine.Node pivot;
        public float animationSpeed = 400.0f;
        public SteinerChain model;
        public final SwirlScene host;
        public double minLimit;
        public FlingDecay dragger;
        public SteinerChain.SteinerParams modelBuilder;
        public double maxLimit;
        /**
         * Defaults to π/2 and is passed with config to SteinerParams.
         */
        public double spanAngle = 1.5707963267948966;
        public SwirlEngine.Node[] nodes;
        public double startX = 0;
        public double threshold = 0;
        public double startY = 0;
        public VectorSet solver;
        public SwirlAnimator animator;

        public Builder(final SteinerChain2 config, final SwirlScene host) {
            this.config = config;
            this.host = host;
        }
    }
}
