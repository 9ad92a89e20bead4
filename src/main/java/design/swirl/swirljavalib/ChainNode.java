/*
 * A chain node that draws its child layers inside a frame derived from its Anchor. The anchor's
 * scale doubles as the node's radius and its sort key, largest first. update swaps in a new anchor
 * and index. prepare starts a pending LayoutTask, if one has been attached.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Iterator;

public class ChainNode implements ChainMember {
  /**
   * Shared anchor that every node starts with until update supplies the real one.
   */
  public static final Anchor EMPTY_VALUE = new Anchor();
  public LayoutTask task;
  public int index;
  public final Bounds bounds = new Bounds();
  public final ArrayList<CanvasLayer> children = new ArrayList<>();
  public final SwirlCallbacks owner;
  public Anchor value;

  public ChainNode(SwirlCallbacks owner, Anchor value) {
    this.owner = owner;
    this.value = value;
  }

  @Override public final void prepare() {
    if (task != null) {
      task.executeOnExecutor(LayoutTask.EXECUTOR);
    }
  }

  @Override public final Bounds getFrame() {
    return this.bounds;
  }

  @Override public final double getRadius() {
    return value.scale;
  }

  @Override public final int compareTo(ChainMember o) {
    // The negated compare sorts in descending order, so a node with scale 0.5 comes before one
    // with scale 0.2.
    return -Double.compare(this.value.scale, o.getRadius());
  }

  @Override public void draw(Canvas canvas, Bounds frame) {
    // Bounds must be refreshed first, because every child draws into this.bounds rather than the
    // incoming frame.
    this.bounds.updateFrom(frame, this.value);
    Iterator<CanvasLayer> iterator;
    // Small nodes skip their screen-locked layers.
    if (this.value.scale < 0.045D) {
      iterator = this.children.iterator();

      while(true) {
        while(true) {
          CanvasLayer child;
          do {
            do {
              if (!iterator.hasNext()) {
                return;
              }
              child = iterator.next();
            } while(child == null);
          } while(child instanceof ScreenLockedRenderable);
          child.draw(canvas, this.bounds);
        }
      }
    } else {
      iterator = this.children.iterator();

      while(iterator.hasNext()) {
        CanvasLayer child = iterator.next();
        if (child != null) {
          child.draw(canvas, this.bounds);
        }
      }
    }
  }

  @Override public final SwirlCallbacks getShape() {
    return this.owner;
  }

  @Override public final ChainMember update(Anchor pivot, int index) {
    // Returns the same node, so callers can chain the call.
    this.value = pivot;
    this.index = index;
    return this;
  }
}
