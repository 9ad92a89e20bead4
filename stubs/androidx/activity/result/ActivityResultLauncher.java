package androidx.activity.result;

/**
 * Stand-in for AndroidX's ActivityResultLauncher: i() starts the request it was registered for.
 */
public abstract class ActivityResultLauncher {
    public abstract void i();
}
