/*
 * Runnable that calls the bridge's downloadInit and then downloadFile for one URL, always in that
 * order.
 */
package cn.velvinor.service.webapi;

class UrlDownloadTask implements Runnable {

  UrlDownloadTask(WebApiBridge bridge, String url) {
    this.owner = bridge;
    this.url = url;
  }

  public void run() {
    owner.downloadInit();
    owner.downloadFile(url);
  }

  final WebApiBridge owner;
  private final String url;
}
