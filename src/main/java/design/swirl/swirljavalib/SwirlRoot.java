/*
 * Joins child-group access and the display-root role in one type.
 */
package design.swirl.swirljavalib;

public interface SwirlRoot extends SwirlGroup, DisplayRoot {
}
