package cn.velvinor.service.webapi;

class UrlDownloadTask implements Runnable {

  UrlDownloadTask(WebApiBridge bridge, String url2) {
    this.owner = bridge;
    this.url = url2;
  }

  public void run() {
    owner.downloadInit();
    owner.downloadFile(url);
  }

  final WebApiBridge owner;
  private final String url;
}
