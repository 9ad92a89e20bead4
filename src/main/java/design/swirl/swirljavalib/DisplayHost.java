package design.swirl.swirljavalib;

/**
 * SwirlAnimator calls invalidate() on each animation frame while a transition is set.
 */
public interface DisplayHost {
    void invalidate();
    void setDisplayRoot(DisplayRoot root);
}
