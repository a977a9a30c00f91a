/*
 * Timer task that fills the local image cache for one knowledge item. The user logo and then the
 * main image are each queued on the presenter's download builder. This happens only when the URL
 * is non-empty and no file with the MD5-derived name exists yet, so later runs skip files already
 * on disk.
 */
package cn.velvinor.knowledge;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.service.util.FileUtils;

import java.io.File;
import java.util.TimerTask;

class ImageCacheTask extends TimerTask {
   final KnowledgePresenter2 presenter;
   private final KnowledgeItem item;

   ImageCacheTask(KnowledgePresenter2 owner, KnowledgeItem item) {
      this.presenter = owner;
      this.item = item;
   }

   public void run() {
      String userLogoUrl = this.item.userLogo;
      String imgUrl = this.item.imgUrl;
      // cached files are named by the MD5 of their URL
      if(userLogoUrl != null && !userLogoUrl.contentEquals("")) {
         File logoFile = new File(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(userLogoUrl));
         if(!logoFile.exists()) {
            // The tag string is stored with the task in the builder's task-tag map, whose keys
            // onCancel later uses to remove pending downloads.
            this.presenter.downloadUtil.setUrl(userLogoUrl).setLocalPath(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(userLogoUrl)).enqueue("downloadUserLogo", false);
         }
      }

      if(imgUrl != null && !imgUrl.contentEquals("")) {
         File imgFile = new File(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(imgUrl));
         if(!imgFile.exists()) {
            this.presenter.downloadUtil.setUrl(imgUrl).setLocalPath(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(imgUrl)).enqueue("downloadImg", false);
         }
      }

   }
}
