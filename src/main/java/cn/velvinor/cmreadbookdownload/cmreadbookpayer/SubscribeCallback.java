/*
 * Receives the results the book-city SDK reports after subscription, phone-binding and recharge
 * operations, and turns each into UI feedback or a follow-up step on the owning
 * CMSubscribeActivity. Subscription results branch on the returned code. Success sends a download
 * broadcast chosen by the activity's static subscribeFlag. Token errors lead to re-registration,
 * an uninitialised-SDK code to re-initialisation, and other failures close the screen. All
 * feedback goes through the activity's dialogHelper, so the activity must still be usable while
 * callbacks arrive.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import com.obletec.sdk.ClientCallbackImpl;
import com.obletec.sdk.JSActions;

import java.util.HashMap;

/**
 * 这是书城客户端进行一系列操作后回调的接口，在这里面处理书城客户端的一系列回调
 *****/
class SubscribeCallback extends ClientCallbackImpl {
    /**
     * Owning screen; every branch reaches its toasts, broadcasts and finish() through this
     * reference.
     */
    final CMSubscribeActivity activity;

    SubscribeCallback(CMSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public String onCallBack(JSActions action, HashMap msg) {
        CMSubscribeActivity.log("MyClientCallbackImpl start");
        CMSubscribeActivity.log("MyClientCallbackImpl action = " + action);
        switch (action) {
            case subscribeContent://订阅内容返回
                CMSubscribeActivity.log("MyClientCallbackImpl subscribeContent");
                String codeSubscribeContent = (String) msg.get("code");
                String codeDescSubscribeContent = (String) msg.get("code_desc");
                CMSubscribeActivity.log("MyClientCallbackImpl codeSubscribeContent = "
                        + codeSubscribeContent
                        + " codeDescSubscribeContent = "
                        + codeDescSubscribeContent);
                // On "200" the follow-up depends on the static subscribeFlag: "subscribe_chapter"
                // shows a progress toast and sends the chapter broadcast, "subscribe_downlad"
                // sends the content broadcast without a toast, and any other value does nothing.
                if ("200".equals(codeSubscribeContent)) {
                    CMSubscribeActivity.log("MyClientCallbackImpl 200 ");
                    if (CMSubscribeActivity.subscribeFlag
                            .equals("subscribe_chapter")) {
                        activity.dialogHelper.showToast("正在下载，请稍候！");
                        activity.sendReorderBroadcast(
                                "action.cn.iyd.swsw.cmChapter", false);
                    } else if (CMSubscribeActivity.subscribeFlag
                            .equals("subscribe_downlad")) {
                        activity.sendReorderBroadcast("action.cn.iyd.swsw.cmContent", true);
                    }
                } else if (activity.isAccessTokenError(codeSubscribeContent)) {// accessToken无效
                    // The token check runs before the fixed codes, so a code the activity treats
                    // as a token error is re-registered through ssoHandler and never reaches the
                    // generic failure branch.
                    CMSubscribeActivity.log("MyClientCallbackImpl IsAccessTokenList ");
                    activity.dialogHelper.showToast("注册中，请稍候...");
                    // 请重新注册
                    activity.requestAccessToken(activity.ssoHandler);
                } else if ("90013".equals(codeSubscribeContent)) {
                    CMSubscribeActivity.log("MyClientCallbackImpl 90013");
                    // 初始化不成功
                    activity.initSdk();
                    activity.dialogHelper.showToast("初始化中，请稍后重试");
                } else if ("90010".equals(codeSubscribeContent)
                        || "8024".equals(codeSubscribeContent)) {// 这两个返回码不做处理

                } else {
                    // Codes 90010 and 8024 fall into the empty branch above, with no toast and the
                    // activity left open. Any other code ends here, showing code and description
                    // and then closing the screen.
                    CMSubscribeActivity.log("MyClientCallbackImpl else ");
                    // 其它失败状态
                    activity.dialogHelper.showToast("订阅失败："
                            + codeSubscribeContent + ", "
                            + codeDescSubscribeContent);
                    activity.finish();
                }
                break;
            case bindMsisdn:
                // 绑定电话号码返回
                String codeBindMsisdn = (String) msg.get("code");
                // Both "200" and "0" count as success for binding; the failure toast reads the
                // code from msg again.
                if ("200".equals(codeBindMsisdn) | "0".equals(codeBindMsisdn)) {
                    // 绑定成功
                    activity.dialogHelper.showToast("绑定成功");
                } else {
                    activity.dialogHelper.showToast("绑定失败，返回码："
                            + (String) msg.get("code") + ", "
                            + (String) msg.get("code_desc"));
                }
                break;
            case unbindMsisdn:
                // 解除绑手机返回
                String codeUnbindMsisdn = (String) msg.get("code");
                if ("200".equals(codeUnbindMsisdn) | "0".equals(codeUnbindMsisdn)) {
                    // 解除绑定手机成功
                    activity.dialogHelper.showToast("解除绑定成功");
                } else {
                    activity.dialogHelper.showToast("解除绑定失败，返回码："
                            + (String) msg.get("code") + ", "
                            + (String) msg.get("code_desc"));
                }
                break;
            case continueTaskForRecharge:
                // 继续充值任务返回，只记录日志
                CMSubscribeActivity.log("MyClientCallbackImpl continueTaskForRecharge ");
                break;
            // Any action without its own case is treated as a failed subscription and closes the
            // screen.
            default:
                activity.dialogHelper.showToast("订阅失败，请稍后重试!");
                activity.finish();
                break;
        }
        return "";
    }
}
