/*
 * Callback receiving the four ints l, t, oldl and oldt on each scroll change.
 */
package cn.velvinor.webview;

public interface OnScrollListener { 
    void onScrolled(int l, int t, int oldl, int oldt); 
}
