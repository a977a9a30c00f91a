/*
 * Callback pair that a page uses to report becoming visible or hidden to its host.
 */
package cn.velvinor.ui.softwaresetting;

public interface PageStateListener {
	public void onPageShown();

	public void onPageHidden();
}
