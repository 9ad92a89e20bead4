/*
 * A single-method contract for objects that refresh their own state when update() is called.
 */
package design.swirl.swirljavalib;

public interface Updatable
{

    void update();
}
