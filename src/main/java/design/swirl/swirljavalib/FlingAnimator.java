/*
 * Runs a fling as a Choreographer frame callback. Each frame it scales the velocity down by the
 * elapsed time, moves position by velocity times that time, and reports the new position to the
 * SteinerChain listener. It then posts itself again, until the velocity drops below MIN_VELOCITY.
 * doFrame does nothing while finished is true, which is its initial value, so a caller must clear
 * it before posting the first frame.
 */
package design.swirl.swirljavalib;

import android.view.Choreographer;

/**
 * Implement a simple friction-based fling animation
 */
public final class FlingAnimator implements Choreographer.FrameCallback
{

    public static final double MAX_VELOCITY = 0.002333333333333333;
    public static final double MIN_VELOCITY = 1.6666666666666667e-05;

    public double velocity;

    public double position;

    public long lastFrameTime;

    public boolean finished = true;

    public SteinerChain listener;


    public FlingAnimator(double velocity, double position)
    {
        // The starting velocity is clamped to the range from -MAX_VELOCITY to MAX_VELOCITY.
        this.velocity = Math.max(Math.min(velocity, MAX_VELOCITY), -MAX_VELOCITY);
        this.position = position;
    }

    @Override
    public final void doFrame(long frameTimeNanos)
    {

        // A finished animator ignores frames without reposting, so a stray callback ends the
        // chain.
        if (!this.finished)
        {

            // The time since the previous frame, in milliseconds.
            double diff  = (frameTimeNanos-lastFrameTime) / 1000000.0;
            // how much we should move the elements
            double posdelta;

            lastFrameTime = frameTimeNanos;

            // A stale or zero lastFrameTime gives a gap above 83.5 ms, so that frame only resets
            // the clock and does not move.
            if (diff > 83.5)
            {
                // If we have encountered a significant pause in the animation,
                // let's avoid jumping forward too much. This comes up when resuming.
                posdelta = 0;
            }
            else
            {
                // The velocity is reduced in proportion to the elapsed milliseconds, and the step
                // is that velocity times the elapsed time.
                velocity *= (1.0 - diff / 1.67E07);
                posdelta = velocity * diff;
            }
            // A step of 0.0002π or less is dropped rather than saved up, so the listener is called
            // only for larger moves.
            if (Math.abs(posdelta) > 0.0002 * Math.PI)
            {
                position += posdelta;
                listener.advance(position);
            }

            // Below MIN_VELOCITY the velocity is set to zero and the callback is not reposted.
            // Otherwise the next frame is requested.
            if (Math.abs(velocity) < MIN_VELOCITY)
            {
                Choreographer.getInstance().removeFrameCallback(this);
                this.velocity = 0;
                finished = true;
            }
            else
            {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    }
}
