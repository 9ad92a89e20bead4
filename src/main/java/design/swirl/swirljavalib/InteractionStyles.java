package design.swirl.swirljavalib;

/**
 * Maps an interaction style's ordinal to the case that builds its event handler; 0 is unmapped.
 */
public final class InteractionStyles {
    public static final int[] switchMap = new int[8];

    static {
        // Style 7, the stroke control, is handled by StrokeEventHandler.
        switchMap[6] = 3;
    }
}
