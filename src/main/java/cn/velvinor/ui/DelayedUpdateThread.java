/*
 * Background thread that waits about one second, then posts WidthAdjustRunnable to the UI thread
 * if the fragment is still attached. An interrupt only ends the wait early.
 */
package cn.velvinor.ui;

class DelayedUpdateThread extends Thread {

   final WebBookCatalogueFragment fragment;

   DelayedUpdateThread(WebBookCatalogueFragment f) {
      fragment = f;
   }

   public void run() {
      try {
         sleep(1000);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      if (fragment.getActivity() == null) {
         return;
      } else {
         fragment.getActivity().runOnUiThread(new WidthAdjustRunnable(this));
      }
   }
}
