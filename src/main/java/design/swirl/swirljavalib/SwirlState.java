/*
 * Four settled states and four in-progress ones that SwirlAnimator.onEnd settles.
 */
package design.swirl.swirljavalib;

public enum SwirlState {
    RELINQUISHED, USURPED, INSIDE_RELINQUISHED, INSIDE_USURPED, USURPING, RELINQUISHING, INSIDE_USURPING, INSIDE_RELINQUISHING;

}
