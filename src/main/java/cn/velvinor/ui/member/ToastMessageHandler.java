/*
 * Shows a short toast with the text of any message whose what is 0, and ignores other messages.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.ui.ToastUtil;

class ToastMessageHandler extends Handler{
final MemberBookHandler owner;

ToastMessageHandler(MemberBookHandler owner){
    this.owner = owner;
}

@Override
public void handleMessage(Message msg){
    switch(msg.what){
        case 0:
            ToastUtil.makeText(msg.obj.toString(), 0).show();
            break;
        default:
            break;
    }
    // Handler.handleMessage does nothing by default, so this call adds no behavior.
    super.handleMessage(msg);
}
}
