/*
 * Callback for choosing a page by its index in TabPagerController's page list, which implements
 * it.
 */
package cn.velvinor.webview;

public interface TabSelectListener {
    public void onTabSelected(int index);
}
