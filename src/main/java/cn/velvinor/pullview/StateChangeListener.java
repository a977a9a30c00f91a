package cn.velvinor.pullview;

/**
 * Listener notified when the pull state changes.
 *
 */
public interface StateChangeListener {

	/**
	 * @param view
	 *            - View Pull state has changed for
	 * @param state
	 *            - New Pull State
	 * @param direction
	 *            - Direction of the Pull that has initiated the state change.
	 */
	public void onStateChanged(PullToDisplayBase view, PullState state,
			PullMode direction);
}
