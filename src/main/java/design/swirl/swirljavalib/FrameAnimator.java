package design.swirl.swirljavalib;

import android.animation.TimeInterpolator;
import android.view.Choreographer;

/**
 * This class implements an animator that runs over a set of frames by synchronizing with
 * Choreographer.
 * <p>
 * Simply update the state of your views in the {@link FrameListener}'s {@link
 * FrameListener#onUpdate(float)
 * onUpdate()} method.
 *
 * @see Choreographer
 */
public final class FrameAnimator implements Choreographer.FrameCallback {
    /**
     * A time-based listener for animation frames.
     */
    public interface FrameListener {
        /**
         * Called when the animation starts. You shouldn't have to do anything here.
         */
        void onStart();

        /**
         * Called on each animation frame. Update your views here.
         */
        void onUpdate(float scale);

        /**
         * Called when the animation has completed.
         */
        void onEnd();
    }

    /**
     * An ease-in-out interpolator whose output stays within [0, 1].
     */
    public static final class SmoothInterpolator implements TimeInterpolator {

        @Override
        public final float getInterpolation(float input) {
            // Input is mapped to [-1, 1] and clamped; inputs 0, 0.5, 0.75 and 1 give 0, 0.5, 0.875
            // and 1.
            double mean = (double) input * 2 - 1;
            mean = Math.max(Math.min(mean, 1), -1);
            return (float) ((3 * mean / ((mean < 0 ? -mean : mean) * 2 + 1) + 1) / 2);
        }
    }

    public long startTime;
    /**
     * In nanoseconds, to match frame times; 4e8 ns is 400 ms.
     */
    public float duration = 4e8f;
    public boolean running = false;
    public final FrameListener listener;
    public final SmoothInterpolator interpolator;

    /**
     * Starts the animation after the specified delay, restarting it if it is running.
     *
     * @param delayMillis the delay in ms
     */
    public final void start(long delayMillis) {
        // A restart cancels the pending frame, a delayed start's too, and clears running so the
        // next frame resets the start time.
        Choreographer.getInstance().removeFrameCallback(this);
        running = false;
        Choreographer.getInstance().postFrameCallbackDelayed(this, delayMillis);
    }

    /*
     * Computes the frame value for the update to the animation and notifies the listener of a
     * frame update. The listeners are notified of started and ended animations as well, when
     * applicable.
     */
    @Override
    public final void doFrame(long frameTimeNanos) {
        if (!running) {
            // Ensure the listener knows about the beginning of the animation.
            running = true;
            startTime = frameTimeNanos;
            listener.onStart();
        }
        // Compute and notify of the interpolated frame.
        float input = (frameTimeNanos - startTime) / duration;
        listener.onUpdate(interpolator.getInterpolation(input));
        // The last update gets input 1 or more, which the interpolator clamps to 1 before onEnd.
        if (input < 1) {
            // We haven't finished getting all the frames yet, so queue the next.
            Choreographer.getInstance().postFrameCallback(this);
        } else {
            // Ensure the listener knows about the end of the animation.
            running = false;
            // running is cleared before onEnd, so start() called from onEnd or later begins a new
            // run.
            listener.onEnd();
        }
    }

    /**
     * Constructs a new animator with the specified listener.
     *
     * @param t the listener
     */
    public FrameAnimator(FrameListener t) {
        listener = t;
        interpolator = new SmoothInterpolator();
    }
}
