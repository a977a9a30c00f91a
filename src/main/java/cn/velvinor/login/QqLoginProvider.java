/*
 * Runs QQ login through the Tencent SDK. startLogin opens login with loginCallback.
 * QqLoginListener stores the token through handleTokenResponse, and fetchUserInfo then requests
 * the profile with userInfoCallback. QqUserInfoListener fills in the profile and reports. Every
 * step writes into the same LoginResult, so buildParams later sends the tokens and the profile
 * together.
 */
package cn.velvinor.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.velvinor.service.http.ServiceRequests;

public class QqLoginProvider implements LoginProvider
{
    private Activity activity;
    private Tencent tencent;
    /**
     * Passed to createInstance, then copied into result.appId and sent as app_key.
     */
    private String appId = "YOUR_QQ_APP_ID";
    private UserInfo userInfo = null;

    IUiListener loginCallback = new QqLoginListener(this);

    IUiListener userInfoCallback = new QqUserInfoListener(this);

    /**
     * One result object is reused per provider, so fields from an earlier attempt remain until a
     * callback overwrites them.
     */
    LoginResult result = new LoginResult();
    LoginListener listener;

    public QqLoginProvider(Activity activity)
    {
        this.activity = activity;
        this.tencent = Tencent.createInstance(appId, this.activity);
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Both branches log in with scope "all", and an invalid session is logged out first. appId and
     * action later become app_key and type in buildParams.
     */
    public void startLogin() {
        Log.i("QQLogin", "logon1");
        if (!tencent.isSessionValid()) {
            Log.i("QQLogin", "logon2");
            tencent.logout(this.activity);
            tencent.login(this.activity, "all", loginCallback);
        } else {
            Log.i("QQLogin", "logon3");
            tencent.login(this.activity, "all", loginCallback);
        }

        result.appId = appId;
        result.action = "qq.action";
    }

    /**
     * getString throws when a key is missing, and the catch prints the error. Fields read before
     * the missing key keep their new values and the SDK is not updated. For example, if expires_in
     * is missing, accessToken and openId are set but expiresIn keeps its old value.
     */
    public void handleTokenResponse(JSONObject object) {
        try {
            result.accessToken = object.getString("access_token");
            result.openId = object.getString("openid");
            result.expiresIn = object.getString("expires_in");

            // The SDK gets the token only when all three values are non-empty.
            if ((!TextUtils.isEmpty(result.accessToken)) && (!TextUtils.isEmpty(result.expiresIn)) && (!TextUtils.isEmpty(result.openId))) {
                tencent.setAccessToken(result.accessToken, result.expiresIn);
                tencent.setOpenId(result.openId);
            }

            Log.i("QQLogin", "initOpenidAndToken " + "mData = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UserInfo is always created, but the profile request is made only when ready() is true.
     * Otherwise no further callback reaches the listener from here.
     */
    final void fetchUserInfo() {
        userInfo = new UserInfo(this.activity, tencent.getQQToken());
        if (ready()) {
            userInfo.getUserInfo(userInfoCallback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        tencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only if the Tencent instance exists, its session is valid and its token carries an open
     * id.
     */
    public boolean ready() {
        return (this.tencent != null) && (this.tencent.isSessionValid()) && (this.tencent.getQQToken().getOpenId() != null);
    }

    public void onBroadcast(Intent data)
    {
    }

    /**
     * Maps result fields to server names; for example, nickname goes to nick_name, vip to is_vip
     * and level to vip_level. Null fields are still added, as pairs with null values.
     */
    public List buildParams(LoginResult result)
    {
        List nvps = ServiceRequests.buildBaseParams("");
        nvps.add(new BasicNameValuePair("type", result.action));
        nvps.add(new BasicNameValuePair("app_key", result.appId));
        nvps.add(new BasicNameValuePair("open_id", result.openId));
        nvps.add(new BasicNameValuePair("nick_name", result.nickname));
        nvps.add(new BasicNameValuePair("figure_url", result.figureUrl));
        nvps.add(new BasicNameValuePair("gender", result.gender));
        nvps.add(new BasicNameValuePair("is_vip", result.vip));
        nvps.add(new BasicNameValuePair("vip_level", result.level));
        nvps.add(new BasicNameValuePair("access_token", result.accessToken));
        nvps.add(new BasicNameValuePair("expire_in", result.expiresIn));
        return nvps;
    }
}
