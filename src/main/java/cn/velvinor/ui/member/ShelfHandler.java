/*
 * Sets a drawable on an image view from a message with code 0 and an ImageUpdate payload, on this
 * handler's thread; other codes are ignored.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

/**
 * Handler 在UI线程设置图片
 */
class ShelfHandler extends Handler {
    final MemberShelfAdapter owner;

    ShelfHandler(MemberShelfAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ImageUpdate iv_u = (ImageUpdate) msg.obj;
                // A null image view is skipped.
                if (iv_u.imageView != null) {
                    iv_u.imageView.setImageDrawable(iv_u.drawable);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
