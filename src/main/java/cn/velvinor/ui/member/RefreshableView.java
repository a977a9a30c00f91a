package cn.velvinor.ui.member;

/**
 * A shelf page that can show loading, a message, and reload its books.
 */
public interface RefreshableView {
	public void refreshData(boolean isSync);

	public void dismissLoading();

	public void showMessage(String message);

	/** Shows the loading state for the shelf tag; pages without one keep their content. */
	public default void showLoading(String tag) {
	}
}
