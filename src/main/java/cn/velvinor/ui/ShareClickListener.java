/*
 * Click handler for the toolbar's share area that calls the page's share() JavaScript in the host
 * web view.
 */
package cn.velvinor.ui;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

   final ArticleToolbarView owner;

   ShareClickListener(ArticleToolbarView tb) {
      owner = tb;
   }

   public void onClick(View v) {
      owner.read.webView.loadUrl("javascript:share()");
   }
}
