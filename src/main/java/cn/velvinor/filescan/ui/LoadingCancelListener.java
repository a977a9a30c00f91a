package cn.velvinor.filescan.ui;

/**
 * Reports on and cancels the file scan that the local-import page is running.
 */
public interface LoadingCancelListener {
	public void cancelLoading();

	public String getLoadingPath();

	public String getLoadingName();

	public boolean isLoading();
}
