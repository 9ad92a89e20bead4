package color;

/**
 * Colour helpers.
 */
public final class ColorUtils {

    /**
     * Keeps a channel within 0..255.
     */
    public static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}
