/*
 * Finishes the QQ flow. A non-empty profile JSON copies gender, vip, level, figureurl_qq_1 and
 * nickname into the shared result, sets success and reports it. A null or empty response, an error
 * or a cancel reports failure. In the QQ flow, this is the only place success becomes true.
 */
package cn.velvinor.login;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqUserInfoListener
implements IUiListener {
    final QqLoginProvider provider;

    QqUserInfoListener(QqLoginProvider paramQqLoginProvider) {
        provider = paramQqLoginProvider;
    }

    public void onComplete(Object response) {
        if (response == null) {
            provider.result.success = false;
            provider.result.description = "UserInfoListener response为空";
            if (provider.listener != null)
                provider.listener.onLoginResult(provider.result);
            Log.i("QQLogin", "UserInfoListener onComplete1=" + String.valueOf(provider.result));
        } else {
            JSONObject jsonResponse = (JSONObject)response;
            if ((null != jsonResponse) && (jsonResponse.length() != 0)) {
                Log.i("QQLogin", "UserInfoListener jsonResponse=" + jsonResponse);
                provider.result.success = true;
                provider.result.description = "UserInfoListener 获取信息成功";
                // optString returns "" for absent keys, so missing profile fields become empty
                // strings rather than null.
                provider.result.gender = jsonResponse.optString("gender");
                provider.result.vip = jsonResponse.optString("vip");
                provider.result.level = jsonResponse.optString("level");
                provider.result.figureUrl = jsonResponse.optString("figureurl_qq_1");
                provider.result.nickname = jsonResponse.optString("nickname");
                if (provider.listener != null)
                    provider.listener.onLoginResult(provider.result);
                Log.i("QQLogin", "UserInfoListener onComplete3=" + String.valueOf(provider.result));
                return;
            }
            provider.result.success = false;
            provider.result.description = "UserInfoListener jsonResponse为空";
            if (provider.listener != null)
                provider.listener.onLoginResult(provider.result);
            Log.i("QQLogin", "UserInfoListener onComplete2=" + String.valueOf(provider.result));
        }
    }

    public void onError(UiError e) {
        provider.result.success = false;
        provider.result.description = "onError";
        if (provider.listener != null) {
            provider.listener.onLoginResult(provider.result);
        }
        Log.i("QQLogin", "UserInfoListener onError=" + String.valueOf(provider.result));
    }

    public void onCancel() {
        provider.result.success = false;
        provider.result.description = "onCancel";
        if (provider.listener != null) {
            provider.listener.onLoginResult(provider.result);
        }
        // This line logs under the tag "QQLogon", while the rest of the class uses "QQLogin".
        Log.i("QQLogon", "UserInfoListener onCancel=" + String.valueOf(provider.result));
    }
}
