/*
 * Comment input panel tied to a WebViewBridge. It reports the given URL, anchors itself to the
 * bridge's WebView, and hands any callback string straight to that WebView's loadUrl.
 */
package cn.velvinor.service.webapi;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.CommentInputPanel;

class UrlDialog extends CommentInputPanel {

  UrlDialog(WebViewBridge bridge, Context context, String screen, String url) {
    super(context, screen);
    this.owner = bridge;
    this.url = url;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public View getAnchorView() {
    return owner.mWebView;
  }

  @Override
  public void loadCallback(String jsCallback) {
    owner.mWebView.loadUrl(jsCallback);
  }

  final WebViewBridge owner;
  private final String url;
}
