/*
 * Empty marker type for the items that snip groups hold.
 */
package design.swirl.swirljavalib;

public interface SnipItem {
}
