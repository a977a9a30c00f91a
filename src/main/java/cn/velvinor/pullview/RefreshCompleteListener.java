package cn.velvinor.pullview;

/**
 * Listener notified when a Refresh event has been completed.
 *
 */
public interface RefreshCompleteListener {
	/**
	 * Called when Refresh complete
	 * 
	 * @param refreshView
	 *            - PullToDisplayBase which completed.
	 */
	public void onRefreshComplete(PullToDisplayBase refreshView);
}
