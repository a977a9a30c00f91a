/*
 * Receives the Weibo authorization outcome from both the SSO and the web path. m copies the token
 * into the shared result and continues to fetchUserInfo. onCancel and a report failure, and a also
 * posts a SinaShareManager notification first.
 */
package cn.velvinor.login;

import android.os.Bundle;

import cn.velvinor.service.sharemgr.SinaShareManager;
import cn.velvinor.service.sharemgr.ShareStrings;
import cn.velvinor.service.sharemgr.WeiboTokenStore;

class WeiboAuthListener
  implements com.sina.weibo.sdk.a.d
{
  final WeiboLoginProvider provider;

  WeiboAuthListener(WeiboLoginProvider paramWeiboLoginProvider)
  {
    provider = paramWeiboLoginProvider;
  }

  /**
   * Token fields are copied and fetchUserInfo runs only for a valid session; otherwise the
   * attempt fails.
   */
  public void m(Bundle value) {
    System.out.println("onComplete()");
    // The token is saved through WeiboTokenStore before its fields are copied. expiresIn is the
    // string form of Ir(). openId is Iq(), which fetchUserInfo later parses as a Long.
    provider.token = com.sina.weibo.sdk.a.a_2.x(value);
    if ((null != provider.token) && (provider.token.isSessionValid())) {
      WeiboTokenStore.save(provider.activity, provider.token);
      provider.result.accessToken = provider.token.getToken();
      provider.result.refreshToken = provider.token.getRefreshToken();
      provider.result.expiresIn = (provider.token.Ir() + "");
      provider.result.openId = provider.token.Iq();
      // Nothing is reported to the listener here; the outcome comes from fetchUserInfo's path.
      provider.fetchUserInfo();
    } else {
      provider.result.success = false;
      provider.result.description = "onComplete invalid session";
      if (provider.listener != null)
        provider.listener.onLoginResult(provider.result);
    }
  }

  public void onCancel()
  {
    provider.result.success = false;
    provider.result.description = "onCancel";
    if (provider.listener != null)
      provider.listener.onLoginResult(provider.result);
  }

  public void a(com.sina.weibo.sdk.b.c e)
  {
    // The notification is posted before the failure is reported.
    SinaShareManager.notify(1, ShareStrings.getStr(15));
    provider.result.success = false;
    provider.result.description = "onWeiboException";
    if (provider.listener != null)
      provider.listener.onLoginResult(provider.result);
  }
}
