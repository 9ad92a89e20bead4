package color;

/**
 * Colour helpers; DEFAULT is no colour.
 */
public final class ColorUtils {
    public static final int DEFAULT = 0;

    /**
     * Keeps a channel within 0..255.
     */
    public static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}
