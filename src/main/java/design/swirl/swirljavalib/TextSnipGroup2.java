/*
 * Snip group that keeps a list of snip items and builds a ChainNode whose children are the items'
 * layers. setLabel updates the first TextSnip or appends a new one. getId reports the index of the
 * last built node. attach copies the group's chain position into the chain's selectedIndex.
 */
package design.swirl.swirljavalib;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class TextSnipGroup2 extends LayerSource implements SwirlCallbacks {
  public ChainContainer chain;
  public ChainNode rootNode;
  public final ArrayList snips = new ArrayList<>();
  public int index = -1;

  @Override public final void setLabel(String text) {
    Iterator iterator = this.snips.iterator();

    SnipItem snip;
    do {
      // When no TextSnip exists, one is appended with the text as given. The null-to-empty
      // replacement below applies only to an existing snip.
      if (!iterator.hasNext()) {
        this.snips.add(new TextSnip(text));
        return;
      }

      snip = (SnipItem) iterator.next();
    } while (!(snip instanceof TextSnip));

    TextSnip textSnip = (TextSnip) snip;
    String newText;
    if (text != null) {
      newText = text;
    } else {
      Log.w("SDTextSnip", "setText() with null text!");
      newText = "";
    }

    textSnip.text = newText;

    ScreenLockedRenderable style = textSnip.style;
    if (style instanceof TextLabel) {
      ((TextLabel) style).render();
    }
  }

  @Override public void attach(Context context) {
    if (chain != null) {
      // `index` stays -1 until PlainChainPanel.initialize assigns the group's position.
      chain.selectedIndex = index;
    }
  }

  @Override public int getId() {
    // Returns -1 before getLayer has built a node.
    return rootNode != null ? rootNode.index : -1;
  }

  @Override public final SnipItem getChild(int slot) {
    // Unlike ChainContainer.getChild, this does not wrap, so an out-of-range slot throws
    // IndexOutOfBoundsException.
    return (SnipItem) snips.get(slot);
  }

  @Override public final void reset() {}

  @Override public int getChildCount() {
    return snips.size();
  }

  @Override public ChainNode getLayer() {
    // Each call builds a new node that replaces rootNode. Every item must be a LayerSource.
    rootNode = new ChainNode(this, ChainNode.EMPTY_VALUE);

    for (final SnipItem snip : (ArrayList<SnipItem>) snips) {
      rootNode.children.add(((LayerSource) snip).getLayer());
    }

    return rootNode;
  }
}
