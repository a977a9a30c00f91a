/*
 * Click handler for the toolbar's comment area that calls the page's comment() JavaScript in the
 * host web view.
 */
package cn.velvinor.ui;

import android.view.View;

class CommentClickListener implements View.OnClickListener {

   final ArticleToolbarView owner;

   CommentClickListener(ArticleToolbarView tb) {
      owner = tb;
   }

   public void onClick(View v) {
      owner.read.webView.loadUrl("javascript:comment()");
   }
}
