/*
 * Pull-to-refresh callback that asks the host RSS page to reload its feed through refreshRss.
 */
package cn.velvinor.ui;

import cn.velvinor.tabview.view.PullRefreshListener;

class RssRefreshListener implements PullRefreshListener {

   final WebRssRead read;

   RssRefreshListener(WebRssRead r) {
      read = r;
   }

   @Override
   public void onRefresh() {
      read.refreshRss();
   }
}
