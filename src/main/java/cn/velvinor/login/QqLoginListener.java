/*
 * Receives the QQ login outcome. Cancel, error, or a null or empty response marks the shared
 * result failed and reports it. A non-empty response goes to handleTokenResponse and then
 * fetchUserInfo, and success is reported later by the user-info callback.
 */
package cn.velvinor.login;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqLoginListener
  implements IUiListener
{
  final QqLoginProvider provider;

  QqLoginListener(QqLoginProvider paramQqLoginProvider)
  {
    provider = paramQqLoginProvider;
  }

  public void onCancel()
  {
    provider.result.success = false;
    provider.result.description = "onCancel";
    if (provider.listener != null) {
      provider.listener.onLoginResult(provider.result);
    }
    Log.i("QQLogin", provider.result.description);
  }

  public void onComplete(Object response)
  {
    if (null == response) {
      provider.result.success = false;
      provider.result.description = "response为空， 登录失败";
      if (provider.listener != null) {
        provider.listener.onLoginResult(provider.result);
      }
      Log.i("QQLogin", "loginListener onComplete1 " + String.valueOf(provider.result));
      return;
    }
    JSONObject jsonResponse = (JSONObject)response;
    Log.i("QQLogin", "loginListener jsonResponse length=" + jsonResponse.length());
    // An empty JSON object counts as a failed login, not as a token response.
    if ((null != jsonResponse) && (jsonResponse.length() == 0)) {
      provider.result.success = false;
      provider.result.description = "jsonResponse为空， 登录失败";
      if (provider.listener != null) {
        provider.listener.onLoginResult(provider.result);
      }
      Log.i("QQLogin", "loginListener onComplete2 " + String.valueOf(provider.result));
      return;
    }

    Log.i("QQLogin", "qq登录成功");

    // Must run before fetchUserInfo, which builds UserInfo from tencent.getQQToken() and requires
    // a valid session and an open id.
    provider.handleTokenResponse(jsonResponse);

    provider.fetchUserInfo();
  }

  public void onError(UiError e) {
    provider.result.success = false;
    provider.result.description = "onError";
    if (provider.listener != null) {
      provider.listener.onLoginResult(provider.result);
    }
    Log.i("QQLogin", "loginListener onError " + String.valueOf(provider.result));
  }
}
