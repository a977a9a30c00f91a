/*
 * Runnable that shows a toast built by ToastUtil from a fixed resource ID.
 */
package cn.velvinor.service.webapi;

import cn.velvinor.ui.ToastUtil;

class ToastRunnable implements Runnable {

  ToastRunnable(WebApiBridge bridge) {
    this.owner = bridge;
  }

  public void run() {
    ToastUtil.makeText(2131362546, 1).show();
  }

  final WebApiBridge owner;
}
