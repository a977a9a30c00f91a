/*
 * Click handler that sets the toolbar's size to largest. applyFontSize then updates the page, the
 * highlight and the stored setting.
 */
package cn.velvinor.ui;

import android.view.View;

class FontLargestListener implements View.OnClickListener {

   final ArticleToolbarView owner;

   FontLargestListener(ArticleToolbarView tb) {
      owner = tb;
   }

   public void onClick(View v) {
      owner.textSize = "largest";
      owner.applyFontSize();
   }
}
