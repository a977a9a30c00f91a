package cn.velvinor.pullview;

/**
 * Listener notified when a pull starts.
 *
 */
public interface PullStartListener {
	/**
	 * Called when Pull-To-Refresh Start
	 * 
	 * @param refreshView
	 *            - PullToDisplayBase which started Refresh.
	 */
	public void onPullStart(PullToDisplayBase refreshView);
}
