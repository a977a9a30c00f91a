package cn.velvinor.pullview;

/**
 * Identifies the different states that the Pull-To-Refresh View can be in.
 *
 */
public enum PullState {

	/**
	 * When the Pull-to-Refresh View is 'reset'. <var>Pull State</var>
	 */
	RESET(0x0),

	/**
	 * When the Pull-to-Refresh View is currently 'viewing'.
	 * <var>Pull State</var>
	 */
	RESET_TO_DISPLAY(0xA),

	/**
	 * 正在滑动没有完成  <var>Pull State</var>
	 */
	PULL_TO_DISPLAY(0x3),

	PULL_TO_HIDE(0x4),

	PUSH_TO_DISPLAY(0x5),

	PUSH_TO_HIDE(0x6),

	/**
	 * 完全显示，肉眼可见 <var>Pull State</var>
	 */
	DISPLAYING(0x7),

	/**
	 * 滑动完成，没有释放  <var>Pull State</var>
	 */
	PULL_TO_REFRESH(0x1),

	/**
	 * 滑动完成,释放  <var>Pull State</var>
	 */
	RELEASE_TO_REFRESH(0x2),

	/**
	 * 刷新中 <var>Pull State</var>
	 */
	REFRESHING(0x8),
	/**
	 * 手动刷新中 <var>Pull State</var>
	 */
	MANUAL_REFRESHING(0x9),

	/**
	 * The state(OVERSCROLLING) representing that user is overscrolling. <var>Pull State</var>
	 */
	OVERSCROLLING(0x10);

	/**
	 * Hex matters here: 10 maps to RESET_TO_DISPLAY (0xA), not to OVERSCROLLING, which is 0x10
	 * (16). Unknown ints give RESET.
	 */
	static PullState fromIntValue(int stateInt) {
		for (PullState value : PullState.values()) {
			if (stateInt == value.getIntValue()) {
				return value;
			}
		}

		// If not, return RESET
		return RESET;
	}

	/**
	 * fromIntValue matches this int, not ordinal(). Declaration order does not follow it;
	 * PULL_TO_REFRESH is 0x1 but declared eighth.
	 */
	private int value;

	private PullState(int value) {
		this.value = value;
	}

	int getIntValue() {
		return this.value;
	}

}
