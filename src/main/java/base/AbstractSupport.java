/*
 * Abstract base that joins the ActivityBase superclass with the Callback interface and adds no
 * members of its own.
 */
package base;

import core.Callback;
import core.ActivityBase;

public abstract class AbstractSupport extends ActivityBase implements Callback {
}
