package androidx.activity;

/**
 * Names an interaction style for messages.
 */
public final class e_2 {
    public static String e(int style) {
        return "style " + style;
    }
}
