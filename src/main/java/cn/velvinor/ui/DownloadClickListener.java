/*
 * Click handler for the download-all button that forwards to startDownload, which skips books
 * already downloading.
 */
package cn.velvinor.ui;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {

   final WebBookCatalogueFragment fragment;

   DownloadClickListener(WebBookCatalogueFragment f) {
      fragment = f;
   }

   public void onClick(View v) {
      fragment.startDownload();
   }
}
