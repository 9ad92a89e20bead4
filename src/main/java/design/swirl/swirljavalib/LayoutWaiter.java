/*
 * One-shot layout listener: on the first global layout it unregisters itself, clears the fling
 * animator's finished flag and posts that animator to the Choreographer for the next frame.
 */
package design.swirl.swirljavalib;

import android.view.Choreographer;
import android.view.ViewTreeObserver;

public final class LayoutWaiter implements ViewTreeObserver.OnGlobalLayoutListener {
  public final SwirlView3 host;

  public LayoutWaiter(SwirlView3 host) {
    this.host = host;
  }

  @Override public final void onGlobalLayout() {
    this.host.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    FlingAnimator animator = this.host.eventHandler.chain.rootModel.space;
    animator.finished = false;

    Choreographer.getInstance().postFrameCallback(animator);
  }
}
