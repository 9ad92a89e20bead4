package design.swirl.swirljavalib;

public interface SwirlGroup extends SceneItem {
    /**
     * Child indices run from 0 to getChildCount() - 1.
     */
    int getChildCount();
    SceneItem getChild(int index);
}
