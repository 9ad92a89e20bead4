/*
 * Lays out and draws the ring of chain members for a ChainContainer. `panels` is indexed by slot
 * and holds one entry per slot. `slots` is indexed by the engine's mirrored anchor id. initialize
 * sets the focused panel, numbers the snip groups, fills `panels` with nulls and then fills every
 * slot through updateRing. Rings with 45 or more slots build the real layer only for the selected
 * slot. Every other slot gets a placeholder node from rootSnip carrying a LayoutTask, and those
 * tasks start largest first. draw always paints the active and selected members above the rest,
 * with the focused panel either underneath everything or on top.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;

public final class PlainChainPanel implements CanvasLayer, LayoutTask.LayoutListener {
  /**
   * Static group holding a single light gray RgbColor, whose layers fill a slot until its
   * LayoutTask runs.
   */
  public static final TextSnipGroup2 rootSnip;
  static {
    TextSnipGroup2 root = new TextSnipGroup2();
    root.snips.add(new RgbColor(Color.parseColor("lightgray")));
    rootSnip = root;
  }

  public final ChainContainer chain;
  public final SwirlEngine config;
  public final ArrayList<ChainMember> panels;
  public final ChainMember[] slots;
  public final boolean smallChain;
  /**
   * Taken from the first frame passed to draw and never replaced afterwards.
   */
  public Bounds bounds;

  public PlainChainPanel(ChainContainer chain, SwirlEngine config, ArrayList<ChainMember> panels, ChainMember[] slots) {
    this.chain = chain;
    this.config = config;
    this.panels = panels;
    this.slots = slots;
    this.smallChain = slots.length < 45;
  }

  /**
   * Wraps the slot into the panels range, for example with 10 slots -3 becomes 7 and 23 becomes 3.
   * The position wraps separately over the chain's snip count. `panels` must already hold
   * slots.length entries. A slot that already shows the same callback is left untouched.
   */
  public final void update(int slot, int position) {
    SwirlCallbacks callback = (SwirlCallbacks) chain.getChild(position);
    int length = slots.length;
    int clamp = (slot % length + length) % length;

    ChainMember member = panels.get(clamp);
    boolean needsUpdate = member == null || member.getShape() != callback;

    if (needsUpdate) {
      if (smallChain) {
        ChainMember node;
        if (callback != null) {
          // `panels` is keyed by the wrapped slot, while `slots` and the engine listeners are
          // keyed by the mirrored anchor id.
          int anchorId = config.mirrorIndex(clamp);
          // The callback must be a LayerSource whose layer is a ChainMember, otherwise the casts
          // throw ClassCastException.
          node = (ChainMember) ((LayerSource) callback).getLayer();
          node = node.update(config.getNodeBody(anchorId), anchorId);
          slots[anchorId] = node;

          if (callback instanceof Redrawable) {
            config.setListener(anchorId, (Redrawable) callback);
          }
        } else {
          node = null;
        }

        panels.set(clamp, node);
      } else {
        int anchorId = config.mirrorIndex(clamp);
        ChainMember node;

        if (callback != null) {
          // In a large ring, only the slot equal to chain.selectedIndex gets its real layer right
          // away.
          if (clamp == chain.selectedIndex) {
            node = (ChainMember) ((LayerSource) callback).getLayer();
            node = node.update(config.getNodeBody(anchorId), anchorId);
            slots[anchorId] = node;

            if (callback instanceof Redrawable) {
              config.setListener(anchorId, (Redrawable) callback);
            }
          } else {
            // Show the placeholder snip until the layout task has run.
            Anchor fallback = config.getNodeBody(anchorId);
            // The task is only stored here. It starts when prepare is called on the placeholder.
            LayoutTask task = new LayoutTask(callback, fallback, anchorId, this, clamp);
            ChainNode placeholder = (ChainNode) rootSnip.getLayer().update(config.getNodeBody(anchorId), anchorId);
            slots[anchorId] = placeholder;

            if (rootSnip instanceof Redrawable) {
              config.setListener(anchorId, (Redrawable) rootSnip);
            }

            placeholder.task = task;
            node = placeholder;
          }
        } else {
          node = null;
        }

        panels.set(clamp, node);
      }
    }
  }

  @Override public final void draw(Canvas canvas, Bounds frame) {
    if (this.bounds == null) {
      this.bounds = frame;
    }
    SwirlEngine engine = this.config;
    // focusedOnTop stays true for one extra frame after usurping ends, because engine.usurping
    // still holds the previous frame's value until the next line overwrites it. For example, if
    // frame N is usurping, frame N+1 still draws focus on top and frame N+2 does not.
    boolean usurping = engine.animator.state == SwirlState.INSIDE_USURPING;
    boolean focusedOnTop = usurping || engine.usurping;
    engine.usurping = usurping;

    // While usurping, and on the first frame after it, the focused snip is drawn on top.
    if (focusedOnTop) {
      // Draw everything except for the active and selected snips first.
      int active = engine.mirrorIndex(engine.activeIndex);
      int selected = engine.mirrorIndex(engine.selectedIndex);

      for (int i = 0; i < panels.size(); i ++) {
        ChainMember member = panels.get(i);

        if (member != null && i != active && i != selected) {
          member.draw(canvas, frame);
        }
      }

      // And then draw the active and selected snips on top.
      if (active >= 0 && active < this.panels.size()) {
        ChainMember activeMember = this.panels.get(active);
        if (activeMember != null) {
          activeMember.draw(canvas, frame);
        }
      }
      if (selected >= 0 && selected < this.panels.size()) {
        ChainMember selectedMember = this.panels.get(selected);
        if (selectedMember != null) {
          selectedMember.draw(canvas, frame);
        }
      }

      // The focused snip is the last thing drawn.
      if (focusedPanel != null) {
        focusedPanel.draw(canvas, frame);
      }
    } else {
      // Otherwise, draw the focused snip first.
      if (focusedPanel != null) {
        focusedPanel.draw(canvas, frame);
      }

      // Then everything else, with the active and selected snips last.
      int active = engine.mirrorIndex(engine.activeIndex);
      int selected = engine.mirrorIndex(engine.selectedIndex);

      for (int i = 0; i < panels.size(); i ++) {
        ChainMember member = panels.get(i);

        if (member != null && i != active && i != selected) {
          member.draw(canvas, frame);
        }
      }

      if (active >= 0 && active < this.panels.size()) {
        ChainMember activeMember = this.panels.get(active);
        if (activeMember != null) {
          activeMember.draw(canvas, frame);
        }
      }
      if (selected >= 0 && selected < this.panels.size()) {
        ChainMember selectedMember = this.panels.get(selected);
        if (selectedMember != null) {
          selectedMember.draw(canvas, frame);
        }
      }
    }
  }

  /**
   * `shape` must be a HandPainter or the cast throws. The marker is drawn only when a focused
   * panel exists and the active node's scale is above 0.13. The drag angle plus π is turned into
   * degrees, for example angle 0 becomes 180°. The canvas turns about the focused center, draws a
   * tick from 0.96 to 0.90 of the radius with a stroke of 4% of the radius, then turns back so
   * later drawing is unaffected.
   */
  public final void drawAngleMarker(Canvas canvas, SwirlSource shape) {
    ChainMember focused = focusedPanel;
    Bounds bounds = focused != null ? focused.getFrame() : null;

    if (bounds != null) {
      SwirlEngine engine = config;
      if (engine.nodes[engine.activeIndex].body.scale > 0.13) {
        double angle = ((HandPainter) shape).engine.dragger.velocity.angle + Math.PI;
        float degrees = (float) (angle * 57.29577951308232);
        float radius = bounds.height / 2.0f;

        canvas.rotate(-degrees, bounds.x, bounds.y);
        HandPainter.highlightPaint.setStrokeWidth(radius * 0.08f / 2);
        canvas.drawLine(bounds.x - radius * 0.90f, bounds.y, bounds.x - radius * 0.96f, bounds.y, HandPainter.highlightPaint);
        canvas.rotate(degrees, bounds.x, bounds.y);
      }
    }
  }

  /**
   * The layer takes the pivot's anchor with index -10, outside every slot index. focusedPanel is
   * assigned before the PaintedSnip check, so it keeps the member even when the exception is
   * thrown.
   */
  public final void setFocus(SwirlCallbacks callback) {
    ChainMember member = ((ChainMember) ((LayerSource) callback).getLayer())
        .update(config.pivot.body, -10);

    focusedPanel = member;

    // Painted snips cannot serve as the focused snip.
    if (member instanceof PaintedSnip) {
      throw new NullPointerException();
    }
  }

  /**
   * Updates the center slot, then pairs outward, then the far side, so every slot is visited
   * exactly once. With 5 slots the order is offsets 0, ±1, +2 and -2. With 4 slots it is 0, ±1 and
   * +2, because -2 and +2 are the same slot.
   */
  public final void updateRing(int slot, int position) {
    update(slot, position);

    int end = slots.length / 2;

    for (int i = 1; i < end; i ++) {
      update(slot + i, position + i);
      update(slot - i, position - i);
    }

    int m = slots.length / 2;
    int b = slots.length % 2;

    update(slot + m, position + m);
    if (b != 0) {
      update(slot - m, position - m);
    }
  }

  public final void initialize() {
    setFocus(chain.focus);

    // The panels.isEmpty check means a second call only resets the focus.
    if (panels.isEmpty()) {
      // Tell each snip group its position in the chain.
      ChainContainer chain = this.chain;
      for (int i = 0; i < chain.snips.size(); i ++) {
        SwirlCallbacks callback = chain.snips.get(i);
        if (callback != null) {
          if (callback instanceof TextSnipGroup2) {
            ((TextSnipGroup2) callback).index = i;
          } else if (callback instanceof TextSnipGroup) {
            ((TextSnipGroup) callback).selectedIndex = i;
          }
        }
      }

      // Pads `panels` to slots.length, so update can use get and set by slot.
      for (int i = 0; i < slots.length; i ++) {
        panels.add(null);
      }

      updateRing(0, 0);

      // Sorting with ChainNode.compareTo puts the largest radius first, so the biggest members
      // start their layout tasks first.
      if (!smallChain) {
        // Copy and order the snips by descending scale.
        ArrayList<ChainMember> zSorted = new ArrayList<>(panels.size());

        for (ChainMember snip : this.panels) {
          if (snip != null) {
            zSorted.add(snip);
          }
        }

        Collections.sort(zSorted);

        // Start each snip's pending layout, largest first.
        for (ChainMember snip : zSorted) {
          if (snip != null) {
            snip.prepare();
          }
        }
      }
    }
  }

  /**
   * Drawn separately from the ring and set only by setFocus.
   */
  public ChainMember focusedPanel;
}
