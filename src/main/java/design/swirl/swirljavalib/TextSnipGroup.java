/*
 * Groups snip items held in a raw list. getLayer builds a fresh ChainCircle holding each child's
 * layer and stores it as rootNode, whose position getId then reports. setLabel pushes a label down
 * to the children, and attach copies selectedIndex into owner.
 */
package design.swirl.swirljavalib;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public final class TextSnipGroup extends LayerSource implements SwirlCallbacks {
    /**
     * A raw list; the loops cast its entries to SnipItem and, in getLayer, to LayerSource.
     */
    public final ArrayList children;
    public ChainCircle rootNode = null;
    public ChainContainer owner;
    public int selectedIndex = -1;

    @Override
    public final int getChildCount() {
        return children.size();
    }

    @Override
    public final SnipItem getChild(int i) {
        return (SnipItem) children.get(i);
    }

    @Override
    public final int getId() {
        ChainCircle root = this.rootNode;
        // Before the first getLayer call there is no root, so the id is -1.
        return root != null ? root.position : -1;
    }

    @Override
    public final void reset() {
        //nop
    }

    @Override
    public final void setLabel(String value) {
        String text;
        // Children are visited in order: SwirlCallbacks children get the label and the loop goes
        // on, but the first other TextSnip takes it and ends the loop, so later children get
        // nothing.
        for (SnipItem child : (ArrayList<SnipItem>) this.children) {
            if (child instanceof SwirlCallbacks)
                ((SwirlCallbacks) child).setLabel(value);
            else if (child instanceof TextSnip) {
                TextSnip textSnip = (TextSnip) child;
                text = value;
                // Null becomes an empty string after a warning.
                if (value == null) {
                    Log.w("SDTextSnip", "setText() with null text!");
                    text = "";
                }
                textSnip.text = text;
                ScreenLockedRenderable style = textSnip.style;
                if (style instanceof TextLabel) {
                    ((TextLabel)style).render();
                }
                return;
            }
        }
    }

    @Override
    public final void attach(Context owner) {
        ChainContainer proto = this.owner;
        // A null owner makes this a no-op.
        if (proto != null)
            proto.selectedIndex = this.selectedIndex;
    }

    @Override
    public final CanvasLayer getLayer() {
        Anchor EMPTY_VALUE = ChainNode.EMPTY_VALUE;
        // Each call replaces rootNode with a new circle.
        ChainCircle rotator = new ChainCircle(this, EMPTY_VALUE);
        this.rootNode = rotator;
        for (SnipItem child : (ArrayList<SnipItem>) children){
            // Every child must be a LayerSource, or this cast throws.
            rotator.layers.add(((LayerSource) child).getLayer());
        }
        return rotator;
    }

    public TextSnipGroup() {
        super();
        children = new ArrayList<>();
    }

}
