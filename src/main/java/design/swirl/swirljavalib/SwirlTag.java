/*
 * Empty marker interface with no members to implement.
 */
package design.swirl.swirljavalib;

public interface SwirlTag {
}
