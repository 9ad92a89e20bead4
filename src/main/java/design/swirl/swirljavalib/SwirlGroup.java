/*
 * Indexed access to child items; a group is itself a SnipItem.
 */
package design.swirl.swirljavalib;

public interface SwirlGroup extends SnipItem {
    int getChildCount();
    SnipItem getChild(int index);
}
