package cn.velvinor.ui;

/**
 * Tells a PullToRefreshView whether its list is scrolled to the top (a pull down refreshes) or
 * to the end (a pull up loads more).
 */
public interface ListScrollListener {
	public boolean isAtTop();

	public boolean isAtEnd();
}
