/*
 * Holds the ring of snip callbacks for a chain and draws it through a PlainChainPanel, which
 * getLayer builds from the engine and keeps in `panel`. Until getLayer has run, draw paints
 * nothing and getFocusedSnip returns null. getLayer needs `engine` to be set first. Once the panel
 * exists, draw paints it and then, only while `active` is set and the engine's animator is
 * RELINQUISHED, the angle markers for `painter` and then `selectedPainter`. getChild wraps any
 * index onto the ring, so the panel can walk past either end.
 */
package design.swirl.swirljavalib;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ChainContainer extends LayerSource implements SwirlRoot {
  public SwirlEngine engine;
  public PlainChainPanel panel;
  public DisplayHost displayHost;

  // Painters used to draw the angle markers.
  public HandPainter painter;
  public SwirlSource selectedPainter;

  public boolean active = false;
  public int selectedIndex;
  public final List<SwirlCallbacks> snips; // All snips in the ring.
  public SwirlCallbacks focus = new TextSnipGroup2();
  public boolean visible = true;

  /**
   * The given list is kept by reference, so later changes to the caller's list change the ring.
   */
  public ChainContainer(ArrayList snips) {
    this.snips = snips;
  }

  @Override public final int getChildCount() {
    return this.snips.size();
  }

  @Override public final SnipItem getChild(int i) {
    int size = getChildCount();
    // Wraps the index onto the ring, for example with 5 snips -1 becomes 4 and 7 becomes 2. An
    // empty ring makes the modulo divide by zero and throw ArithmeticException.
    i %= size;
    if (i < 0) {
      i += size;
    }

    return this.snips.get(i);
  }

  @Override public final void draw(Canvas canvas, Bounds frame) {
    if (this.visible && this.panel != null) {
      this.panel.draw(canvas, frame);
      // `painter` is drawn before `selectedPainter`, so the selected marker lands on top.
      if (this.active && this.engine.animator.state
          == SwirlState.RELINQUISHED) {
        if (this.painter != null && this.panel
            != null) {
          this.panel.drawAngleMarker(canvas, this.painter);
        }

        if (this.selectedPainter != null && this.panel
            != null) {
          this.panel.drawAngleMarker(canvas, this.selectedPainter);
        }
      }
    }
  }

  public final SwirlCallbacks getFocusedSnip() {
    SwirlCallbacks focused = null;

    PlainChainPanel panel = this.panel;
    if (panel != null) {
      SwirlEngine config = panel.config;
      // The active index goes through mirrorIndex before the range check. An unbuilt panel, an
      // out-of-range index or an empty slot all give null.
      int index = config.mirrorIndex(config.activeIndex);

      ChainMember member = index >= 0 && index < panel.panels.size() ? panel.panels.get(index) : null;

      if (member != null) {
        focused = member.getShape();
      }
    }

    return focused;
  }

  @Override public final PlainChainPanel getLayer() {
    SwirlEngine engine = this.engine;
    // Each call builds a fresh panel and replaces `panel`. The panel's list starts empty, with
    // capacity for one entry per engine node, and initialize then fills it.
    if (engine == null) {
      throw new ExceptionInInitializerError("Cannot construct SDPlainChainPanel without SDConfiguratorChain!");
    } else {
      int length = engine.nodes.length;
      ChainMember[] slots = new ChainMember[length];
      Arrays.fill(slots, null);
      PlainChainPanel panel = new PlainChainPanel(this, engine,
          new ArrayList<>(length), slots);
      panel.initialize();
      this.panel = panel;
      return panel;
    }
  }
}
