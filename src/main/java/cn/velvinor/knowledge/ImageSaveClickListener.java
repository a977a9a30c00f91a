/*
 * Saves the picture being shown to the DCIM directory when the overlay's save control is clicked.
 * The file name comes from the owner's imageUrl and the download source from its url. An existing
 * file is never overwritten, and one of three toasts reports the outcome.
 */
package cn.velvinor.knowledge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.softwaresetting.FileSizeFormatter;

import java.io.File;

class ImageSaveClickListener implements View.OnClickListener {
   final ZoomOverlayLayout host;
   private final Context context;

   ImageSaveClickListener(ZoomOverlayLayout overlay, Context ctx) {
      this.host = overlay;
      this.context = ctx;
   }

   public void onClick(View v) {
      String savePath = AppStoragePaths.dcimDir + this.host.owner.imageUrl;
      File saveFile = new File(savePath);
      if(!saveFile.exists()) {
         // The boolean returned by downloadTo is kept in the owner's isDragging field and picks
         // the success or failure branch.
         this.host.owner.isDragging = FileSizeFormatter.downloadTo(this.host.owner.url, savePath);
         if(this.host.owner.isDragging) {
            // let the media scanner pick up the saved picture so it shows in the gallery
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(new File(savePath)));
            this.context.sendBroadcast(intent);
            ToastUtil.makeText("成功保存到相册", Toast.LENGTH_SHORT).show();
         } else {
            ToastUtil.makeText("保存失败", Toast.LENGTH_SHORT).show();
         }
      } else {
         ToastUtil.makeText("图片已存在", Toast.LENGTH_SHORT).show();
      }
   }
}
