/*
 * Receives the event args when a selection completes; GestureHandler calls it after selecting the
 * focused snip.
 */
package design.swirl.swirljavalib;

import event.EventArgs;

public interface CompletionListener {
    void onComplete(EventArgs evt);
}
