/*
 * Runs Weibo login. startLogin creates the API and auth info, tags the result and calls authorize.
 * authorize uses SSO when both In() and Io() on the API are true and web authorization otherwise.
 * Either way WeiboAuthListener receives the outcome, stores the token and calls fetchUserInfo,
 * which requests the profile with WeiboUserInfoCallback. token, result, activity and listener are
 * package-visible so those callbacks can use them.
 */
package cn.velvinor.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import cn.velvinor.service.http.ServiceRequests;

public class WeiboLoginProvider implements LoginProvider
{
    LoginResult result = new LoginResult();
    Activity activity;
    /**
     * Set only by startSsoLogin, so it stays null after a web login and onActivityResult then does
     * nothing.
     */
    private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
    com.sina.weibo.sdk.a.a_2 token;
    private com.sina.weibo.sdk.a.b authInfo;
    com.sina.weibo.sdk.api.a.i sinaApi;
    LoginListener listener;
    private final String appKey = "YOUR_WEIBO_APP_KEY";
    private final String redirectUrl = "http://sns.whalecloud.com/sina2/callback";
    private String scope = "follow_app_official_microblog";

    public WeiboLoginProvider(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Returns "" for null or empty input. Otherwise it parses with the legacy Date(String)
     * constructor, which throws IllegalArgumentException on text it cannot read. It then reformats
     * as yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    private String formatDate(String dateString) {
        String newFormatString = "";
        if (TextUtils.isEmpty(dateString))
            return newFormatString;
        Date credateDate = new Date(dateString);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        newFormatString = sdf.format(credateDate);
        return newFormatString;
    }

    /**
     * A null token reports failure at once. Otherwise the profile request runs with the token and
     * a user id from Long.valueOf(token.Iq()), which throws NumberFormatException on non-numeric
     * text.
     */
    final void fetchUserInfo() {
        if (token == null) {
            result.success = false;
            result.description = "accessToken为空";
            if (listener != null)
                listener.onLoginResult(result);
        }
        else {
            WeiboUserInfoCallback listener = new WeiboUserInfoCallback(this);
            com.sina.weibo.sdk.c.d runner = new com.sina.weibo.sdk.c.d(token);
            runner.a(Long.valueOf(token.Iq()), listener);
        }
    }

    /**
     * Needs sinaApi and authInfo, so it must run after startLogin creates them.
     */
    private void authorize()
    {
        if (isSsoAvailable())
            startSsoLogin();
        else
            startWebLogin();
    }

    private boolean isSsoAvailable()
    {
        return (sinaApi.In()) && (sinaApi.Io());
    }

    /**
     * The handler is stored so onActivityResult can pass activity results to it.
     */
    private void startSsoLogin() {
        ssoHandler = new com.sina.weibo.sdk.a.a.a_2(activity, authInfo);
        WeiboAuthListener authListener = new WeiboAuthListener(this);
        ssoHandler.b(authListener);
    }

    private void startWebLogin() {
        authInfo.a(new WeiboAuthListener(this));
    }

    /**
     * Same layout as the QQ list, except location and a formatted create_date take the place of
     * the gender and VIP fields. An empty createDate is sent as "".
     */
    public List buildParams(LoginResult result)
    {
        List nvps = ServiceRequests.buildBaseParams("");
        nvps.add(new BasicNameValuePair("type", result.action));
        nvps.add(new BasicNameValuePair("app_key", result.appId));
        nvps.add(new BasicNameValuePair("open_id", result.openId));
        nvps.add(new BasicNameValuePair("nick_name", result.nickname));
        nvps.add(new BasicNameValuePair("figure_url", result.figureUrl));
        nvps.add(new BasicNameValuePair("location", result.location));
        nvps.add(new BasicNameValuePair("create_date", formatDate(result.createDate)));
        nvps.add(new BasicNameValuePair("access_token", result.accessToken));
        nvps.add(new BasicNameValuePair("expire_in", result.expiresIn));
        return nvps;
    }

    public void setListener(LoginListener listener)
    {
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (ssoHandler != null)
            ssoHandler.a(requestCode, resultCode, data);
    }

    public void onBroadcast(Intent data)
    {
    }

    /**
     * The API and auth info are rebuilt on every call, but result is reused. appId and action
     * become app_key and type in buildParams.
     */
    public void startLogin() {
        sinaApi = com.sina.weibo.sdk.api.a.r.ar(activity, "YOUR_WEIBO_APP_KEY");
        authInfo = new com.sina.weibo.sdk.a.b(activity, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback", scope);
        result.appId = "YOUR_WEIBO_APP_KEY";
        result.action = "sina.action";
        authorize();
    }
}
