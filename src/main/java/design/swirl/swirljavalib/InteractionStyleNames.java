package design.swirl.swirljavalib;

/**
 * Names an interaction style for messages.
 */
public final class InteractionStyleNames {
    public static String nameOf(int style) {
        return "style " + style;
    }
}
