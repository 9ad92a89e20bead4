/*
 * Implemented by objects that take a SwirlEventListener to pass their events to.
 */
package design.swirl.swirljavalib;

public interface SwirlEventSink
{

    void setEventHandler(SwirlEventListener eventListener);

}
