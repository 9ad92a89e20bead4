/*
 * Draws a small gradient-filled control in the bottom-right corner and turns vertical drags on it
 * into velocity for a DragController. Each size change recomputes the bounds, gradient and path.
 * Touches inside the bounds, or anywhere once a drag has begun, move the controller between
 * DRAGGING and FREE and set motion.velocity from how far the pointer has moved since it went down.
 * setController must be called before the first touch, because onTouchEvent uses the controller
 * without a null check.
 */
package design.swirl.swirljavalib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwirlDRControlView extends BaseSwirlView {
    private static final int[] gradientColors = {0xff6a838f, 0xff344147};
    private static final float[] gradientStops = {0, 1};

    private final RectF bounds = new RectF();
    private final Paint paint = new Paint();
    private final float density;
    /**
     * dragRange is 110 dp in pixels and serves as the unit for pointer positions. At density 2 it
     * is 220 px, so a touch 110 px below the centre gives 0.5.
     */
    private final float dragRange;
    private Path path;
    private DragController controller;
    private boolean dragging = false;

    public SwirlDRControlView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.density = context.getResources().getDisplayMetrics().density;
        this.dragRange = 110 * this.density;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // path is created only in onSizeChanged, so drawing depends on a size change having
        // happened first.
        canvas.drawPath(this.path, this.paint);

        if (isInEditMode()) {
            setAlpha(1.0f);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        // The bounds are 54 dp wide and 110 dp tall, flush with the right edge and 16 dp above the
        // bottom. At density 2 on a 1080×1920 view, they are 972, 1668, 1080, 1888.
        final float left = w - (54 * this.density);
        final float top = h - (126 * this.density);
        final float right = w - (0 * this.density);
        final float bottom = h - (16 * this.density);

        this.bounds.set(left, top, right, bottom);

        this.paint.setShader(
                new LinearGradient(left, top, right, bottom, gradientColors, gradientStops, Shader.TileMode.CLAMP));
        this.path = SwirlUtils.createPath(this.bounds);

        invalidate();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, this asks for move events as they happen instead of batched
            // once per frame.
            requestUnbufferedDispatch(ev);
        }

        boolean handled = false;

        final float x = ev.getX(0);
        final float y = ev.getY(0);

        // Only the first pointer counts; the position is signed, in dragRange units from the
        // bounds' centre.
        final float pointerPos = (y - this.bounds.centerY()) / this.dragRange;

        // Handle touches inside the control, or anywhere once a drag has started
        if (this.dragging || this.bounds.contains(x, y)) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    final DragController drag = this.controller;
                    // Setting the start, last and filter positions to the pointer means the first
                    // ACTION_MOVE sees an offset equal to dragOffset alone.
                    drag.state = BaseRateController.State.DRAGGING;
                    drag.positionFilter.value = pointerPos;
                    drag.lastPosition = pointerPos;
                    drag.startPosition = pointerPos;
                    final double direction = Math.signum(drag.motion.velocity);
                    final double speed = Math.abs(drag.motion.velocity);
                    // When motion is already running, the search below finds the offset that
                    // reproduces the current speed, so grabbing the control does not make the
                    // speed jump.
                    if (speed < 1.6666666666666667e-05) {
                        drag.dragOffset = 0.0;
                    } else {
                        // Search for the drag offset that produces the current speed
                        final float target = (float) speed;
                        double previousError = 100000.0;
                        double offset = 0.0;
                        double error = Math.abs(target);
                        // This search tries offset+step and offset-step (the latter floored at 0)
                        // and keeps whichever lowers the error. It halves the step when neither
                        // helps. The loop ends once the last accepted move changed the error by
                        // 0.0001 or less; rounds without an improvement only shrink the step.
                        double step = 0.4000000059604645;
                        while (Math.abs(error - previousError) > 0.0001) {
                            final double up = offset + step;
                            final double upError = Math.abs(DragController.velocityForOffset(up) - target);
                            boolean improved;
                            if (upError < error) {
                                previousError = error;
                                error = upError;
                                improved = true;
                                offset = up;
                            } else {
                                improved = false;
                            }
                            final double down = Math.max(0.0, offset - step);
                            final double downError = Math.abs(DragController.velocityForOffset(down) - target);
                            if (downError < error) {
                                improved = true;
                                offset = down;
                                previousError = error;
                                error = downError;
                            }
                            if (!improved) {
                                step /= 2.0;
                            }
                        }
                        // The sign is opposite to the velocity, matching ACTION_MOVE, where
                        // velocity takes -signum(offset); the 0.03 is ACTION_MOVE's dead zone.
                        drag.dragOffset = (float) (offset + 0.03) * -direction;
                    }
                    this.dragging = true;
                    handled = true;
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    final DragController drag = this.controller;
                    // Only a drag in progress is released to FREE. The dragging flag is cleared in
                    // every case, so later touches outside the bounds are ignored.
                    if (drag.state == BaseRateController.State.DRAGGING) {
                        drag.state = BaseRateController.State.FREE;
                        handled = true;
                    }
                    this.dragging = false;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final DragController drag = this.controller;
                    if (drag.state == BaseRateController.State.DRAGGING) {
                        final float filtered = drag.positionFilter.filter(pointerPos);
                        final boolean wasStopped = Math.abs(drag.motion.velocity) <= 1.6666666666666667e-05;
                        // The offset uses lastPosition from before this event, so velocity trails
                        // the pointer by one event. Note that startPosition holds a raw position
                        // while lastPosition holds a filtered one. Example: dragOffset 0, start 0,
                        // last 0.2 gives an offset of 0.2, direction -1 and speed
                        // velocityForOffset(0.17), capped at 0.0026666666666666666.
                        final double offset = drag.dragOffset + drag.lastPosition - drag.startPosition;
                        drag.lastPosition = filtered;
                        if (Math.abs(offset) > 0.03) {
                            final double direction = -Math.signum(offset);
                            final double speed = Math.min(DragController.velocityForOffset(Math.abs(offset) - 0.03), 0.0026666666666666666);
                            drag.motion.velocity = direction * speed;
                            // motion.start() runs only when velocity was at or below the stopped
                            // threshold before this event, so motion that is already running is
                            // not restarted.
                            if (wasStopped) {
                                drag.motion.start();
                            }
                        }
                        handled = true;
                    }
                    break;
                }

                default:
                    break;
            }
        }

        // Touches this view did not handle go to the base class.
        return handled || super.onTouchEvent(ev);
    }

    public void setController(final DragController controller) {
        // The base class gets the controller too, and this view keeps its own DragController
        // reference for the drag fields it sets directly.
        super.setController(controller);
        this.controller = controller;
    }
}
