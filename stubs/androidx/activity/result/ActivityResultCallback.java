package androidx.activity.result;

/**
 * Stand-in for AndroidX's ActivityResultCallback: hears the parsed answer of a request.
 */
public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
