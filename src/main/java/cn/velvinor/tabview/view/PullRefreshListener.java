package cn.velvinor.tabview.view;

/**
 * Told when the user pulls a PullToRefreshCustomView down far enough to refresh.
 */
public interface PullRefreshListener {
	void onRefresh();
}
