/*
 * Runs on the UI thread after DelayedUpdateThread's wait. It sets the title width to the screen
 * width minus twice the retry button width minus 20, so a 720 screen with a 150 button gives 400.
 * Nothing changes while the button has no width yet or the result is not positive.
 */
package cn.velvinor.ui;

import android.view.ViewGroup;

import cn.velvinor.iyd.AppInitializer;

class WidthAdjustRunnable implements Runnable {

   final DelayedUpdateThread thread;

   WidthAdjustRunnable(DelayedUpdateThread t) {
      thread = t;
   }

   public void run() {
      AppInitializer.init(thread.fragment.getActivity());
      int width = thread.fragment.retryButton.getWidth();
      int titleWith = AppInitializer.getScreenWidth() - 2 * width - 20;
      if (titleWith > 0 && width > 0) {
         ViewGroup.LayoutParams layoutPara = thread.fragment.titleText.getLayoutParams();
         layoutPara.width = titleWith;
         thread.fragment.titleText.setLayoutParams(layoutPara);
      }
   }
}
