/*
 * Group callback with an id, a reset, a label setter and context attachment; handleTouch uses the
 * id as a node index.
 */
package design.swirl.swirljavalib;

import android.content.Context;

public interface SwirlCallbacks extends SwirlGroup {

    int getId();

    void reset();

    void attach(final Context context);

    void setLabel(final String label);
}
