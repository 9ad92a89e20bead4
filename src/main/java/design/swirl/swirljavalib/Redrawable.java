/*
 * Declares one no-argument callback, onUpdate, for implementers to provide.
 */
package design.swirl.swirljavalib;

public interface Redrawable {
    void onUpdate();
}
