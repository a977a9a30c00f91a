package cn.velvinor.ui;

/**
 * Told by ActionPopupWindow to put the soft keyboard away when the popup closes.
 */
public interface SoftInputCallback {
	public void hideSoftInput();
}
