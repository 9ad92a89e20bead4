/*
 * Declares a single method that reports an item's integer index.
 */
package design.swirl.swirljavalib;

public interface IndexedItem {
  int getIndex();
}
