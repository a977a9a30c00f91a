/*
 * Shows one long toast with the given text when run, and MemberBookHandler.showToast posts it to
 * the UI thread.
 */
package cn.velvinor.ui.member;

import cn.velvinor.ui.ToastUtil;

class ToastRunnable implements Runnable{

final MemberBookHandler owner;
private final String msg;
ToastRunnable(MemberBookHandler owner, String msg){
    this.owner = owner;
    this.msg=msg;
}
@Override
public void run() {
    ToastUtil.makeText(msg, 1).show();
}

}
