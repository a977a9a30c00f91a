package cn.velvinor.pullview;

/**
 * Check Pull Ready. Pull-To-Refresh will check the view is Pull-Ready every
 * time user act Pull. This check will help developer to control whether
 * Pull-To-Refresh can Pull.
 * 
 */
public interface PullReadyCheck {
	/**
	 * Check whether the view is Pull-Ready. Pull-To-Refresh will trigger pull
	 * when the view is Pull-Ready.
	 * 
	 * @return true if the view is Pull-Ready.
	 */
	public boolean isReadyForPull();
}
