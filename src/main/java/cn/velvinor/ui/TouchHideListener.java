/*
 * Touch handler on the toolbar root that hides the font panel (8 is View.GONE) and clears
 * panelVisible. It returns false, so the touch still reaches other handlers.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchHideListener implements View.OnTouchListener {

   final ArticleToolbarView owner;

   TouchHideListener(ArticleToolbarView tb) {
      owner = tb;
   }

   public boolean onTouch(View v, MotionEvent event) {
      owner.fontPanel.setVisibility(8);
      owner.panelVisible = false;
      return false;
   }
}
