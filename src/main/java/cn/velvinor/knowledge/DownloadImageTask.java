/*
 * Fetches a knowledge item's user logo and main image into the RSS cache directory when they are
 * not already there. Each cache file is named by the MD5 string of its URL, so a given URL always
 * maps to the same file, and an existing file skips the download. Downloads go through the owner's
 * shared request builder, which is given the URL and local path and then enqueued.
 */
package cn.velvinor.knowledge;

import java.io.File;
import java.util.TimerTask;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.service.util.FileUtils;

/**
 * The manager schedules these on one Timer, and a Timer runs its tasks one at a time on its own
 * thread, so two of these tasks never configure the shared builder at the same moment.
 */
class DownloadImageTask extends TimerTask {
                        private final KnowledgeItem bookMarkItem;
                        final KnowledgeHotManager owner;

                        DownloadImageTask(KnowledgeHotManager owner, KnowledgeItem bookMarkItem) {
                           this.owner = owner;
                           this.bookMarkItem = bookMarkItem;
                        }

                        @Override
                        public void run() {
                           String userLogoUrl = this.bookMarkItem.userLogo;
                           String imgUrl = this.bookMarkItem.imgUrl;
                           if(userLogoUrl != null && !userLogoUrl.contentEquals("")) {
                              File userLogoFile = new File(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(userLogoUrl));
                              if(!userLogoFile.exists()) {
                                 this.owner.downloadUtil.setUrl(userLogoUrl).setLocalPath(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(userLogoUrl)).enqueue("downloadUserLogo", false);
                              }
                           }

                           if(imgUrl != null && !imgUrl.contentEquals("")) {
                              File imgFile = new File(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(imgUrl));
                              if(!imgFile.exists()) {
                                 this.owner.downloadUtil.setUrl(imgUrl).setLocalPath(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(imgUrl)).enqueue("downloadImg", false);
                              }
                           }

                        }
                     }
