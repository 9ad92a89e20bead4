package unnamed;

/**
 * Helpers shared by the event handlers.
 */
public final class SharedState {

    /**
     * The ordinal of an unboxed enum value: 1 is the first constant, and 0 stands for null.
     */
    public static int ordinalOf(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }
}
