package cn.velvinor.pullview;

/**
 * Modes of Pull functionality
 *
 */
public enum PullMode {

    /**
     * Disable all Pull-to-Refresh gesture and Refreshing handling
     */
    DISABLED(0x0),

    /**
     * Only allow the user to Pull from the start of the Refreshable View to
     * refresh. The start is either the Top or Left, depending on the scrolling
     * direction.
     */
    PULL_FROM_START(0x1),


    /**
     * Bi-directional pull mode; it also permits pulling from the start.
     *
     */
    BOTH(0x3),

    /**
     * Disables pulling; refreshing is only triggered manually.
     */
    MANUAL_REFRESH_ONLY(0x4);

    /**
     * @return true if the mode permits Pull-to-Refresh
     */
    boolean isPullable() {
        // Only DISABLED and MANUAL_REFRESH_ONLY block pulling, so BOTH counts as pullable.
        return this != DISABLED && this != MANUAL_REFRESH_ONLY;
    }


    /**
     * @return true if this mode permits the user to Pull from the start of the
     * Refreshable View.
     */
    public boolean isPullFromStart() {
        // Compared by identity, not by masking the int values.
        return this == PULL_FROM_START || this == BOTH;
    }

    /**
     * Maps an int to a specific mode.
     */
    static PullMode fromIntValue(int modeInt) {
        // An int with no matching mode, such as 0x2, falls back to PULL_FROM_START.
        for (PullMode value : PullMode.values()) {
            if (modeInt == value.getIntValue()) {
                return value;
            }
        }

        // If not, return default
        return getDefault();
    }

    /**
     * DEFAULT is public and not final. Reassigning it does not change what getDefault returns.
     */
    public static PullMode DEFAULT = PULL_FROM_START;
    static PullMode getDefault() {
        return PULL_FROM_START;
    }

    private int value;

    private PullMode(int value) {
        this.value = value;
    }

    int getIntValue() {
        return this.value;
    }
}
