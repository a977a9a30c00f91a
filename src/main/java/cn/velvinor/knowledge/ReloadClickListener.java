/*
 * Click listener on the zoom overlay that asks its owner to reload the content.
 */
package cn.velvinor.knowledge;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
   final ZoomOverlayLayout host;

   ReloadClickListener(ZoomOverlayLayout overlay) {
      this.host = overlay;
   }

   public void onClick(View v) {
      this.host.owner.reload();
   }
}
