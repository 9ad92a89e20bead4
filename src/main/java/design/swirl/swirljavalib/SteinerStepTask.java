package design.swirl.swirljavalib;

public final class SteinerStepTask implements Runnable {

    public final SwirlAnimator controller;
    public final Anchor body;
    public final int memberCount;

    public SteinerStepTask(SwirlAnimator controller, Anchor body, int memberCount) {
        this.controller = controller;
        this.body       = body;
        this.memberCount = memberCount;
    }

    /**
     * Starts the animation from the given body towards the next position of a Steiner chain
     * with the given number of members.
     */
    @Override
    public final void run() {
        SwirlAnimator runner = controller;

        // startPoint is overwritten before the member check, so a rejected count still changes it.
        runner.startPoint.copyFrom(body);
        if (memberCount < 3) {
            throw new RuntimeException("A Steiner chain is impossible with " +
                    memberCount + " members");
        }
        // Calculate the end point to target for the next step in the Steiner chain.
        double factor = Math.sin(Math.PI / memberCount);
        // For n = 6, sin(π/6) = 0.5, so radius = 0.5 / 1.5 ≈ 0.333.
        double radius = (1 - factor) / (1 + factor);

        runner.endPoint.set(runner.offset, radius);
        runner.transition.setEnds(runner.startPoint, runner.endPoint);
        // The state is set before starting so onEnd maps it to INSIDE_RELINQUISHED.
        runner.state = SwirlState.INSIDE_RELINQUISHING;
        runner.animator.start(0);
    }
}
