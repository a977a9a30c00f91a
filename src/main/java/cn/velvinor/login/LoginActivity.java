/*
 * Hosts a web login page and turns the page's native_call requests into QQ, Weibo or WeChat
 * logins. The page URL comes from intent extras, with ref and operation appended. The page's
 * request picks a LoginProvider, which reports back through onLoginResult. On success the result
 * is posted to the third-party sync URL while a loading dialog shows, and LoginResultHandler
 * receives the reply. Activity results and broadcasts on the login action are forwarded to the
 * current provider, and they are ignored until a native_call has set one.
 */
package cn.velvinor.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.webapi.ApiUrls;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.webview.ClientToWeb1;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ClientToWeb1 implements LoginListener {
    /**
     * Comes from the "action" extra. It is sent as operation in the page URL and as action in the
     * sync request.
     */
    private String mAction;
    /**
     * Comes from the launching intent's "ref" extra and is used only in the page URL.
     */
    private String intentRef;
	ProgressDialog2 loadingDialog;
	private FrameLayout contentFrame;
    private ScrollTextView titleView;

    /**
     * Holds the provider from the latest native_call and is replaced on every new request. It
     * stays package-visible because LoginBroadcastReceiver reads it.
     */
    LoginProvider loginProvider;
    private LoginBroadcastReceiver loginReceiver = new LoginBroadcastReceiver(this);
    /**
     * Comes from the page's native_call params, not from the intent, and is sent as ref with the
     * sync request.
     */
    private String jsRef;

    /**
     * Sends the provider's name/value list plus action and ref to the sync URL. The reply reaches
     * LoginResultHandler as message 5453. If buildParams returns null, the extra pairs are skipped
     * and null is passed to request.
     */
    private void requestLogin(LoginResult result) {
        HttpRequester requester = new HttpRequester(this, new LoginResultHandler(this));
        List params = loginProvider.buildParams(result);
        if (params != null) {
            params.add(new BasicNameValuePair("action", mAction));
            params.add(new BasicNameValuePair("ref", jsRef));
        }

        Log.i("devuser", "getUser action=" + mAction + " ref=" + jsRef);

        requester.request(ApiUrls.thirdInfoSynUrl, params, 5453);
    }

    @Override
    public void onLoginResult(LoginResult r) {
        // On success the dialog stays up while the sync request runs. On failure, any dialog still
        // showing from an earlier attempt is closed.
        if (r.success) {
            requestLogin(r);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }
        else if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Only apiName "native_call" with a params object starts a login, and appFunc picks the
     * provider. For example, {"apiName":"native_call","params":{"appFunc":"qq_login","ref":"x"}}
     * starts a QQ login with jsRef "x". Parse errors are printed. The method returns false in
     * every case.
     */
    @Override
    public boolean handleNativeCall(WebView webView, String jsonString)
    {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);

            String apiName = jsonObj.getString("apiName");
            JSONObject json = jsonObj.optJSONObject("params");
            if ((apiName.contentEquals("native_call")) && (json != null)) {
                String funcName = json.optString("appFunc");
                // Stored before appFunc is checked, so an unknown appFunc still overwrites jsRef
                // but leaves the provider unchanged.
                jsRef = json.optString("ref");
                if ("qq_login".equals(funcName)) {
                    loginProvider = new QqLoginProvider(this);
                    // The listener is set before startLogin so that every result the provider
                    // reports reaches onLoginResult.
                    loginProvider.setListener(this);
                    loginProvider.startLogin();
                } else if ("weibo_login".equals(funcName)) {
                    loginProvider = new WeiboLoginProvider(this);
                    loginProvider.setListener(this);
                    loginProvider.startLogin();
                }
                else if ("wechat_login".equals(funcName)) {
                    loginProvider = new WeChatLogin(this);
                    loginProvider.setListener(this);
                    loginProvider.startLogin();
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Appends ref and operation using "&" if the URL already has a query and "?" otherwise. For
	 * example, "page?x=1" with ref r and action a gives "page?x=1&ref=r&operation=a". An empty or
	 * null url is returned unchanged.
	 */
	@Override
	public String buildPageUrl() {
        Bundle b = getIntent().getExtras();
        String url = b.getString("url");
        if (!TextUtils.isEmpty(url))
        {
            if (url.contains("?"))
                url = url + "&ref=" + intentRef + "&operation=" + mAction;
            else
                url = url + "?ref=" + intentRef + "&operation=" + mAction;
        }
		return url;
	}

	/**
	 * topBarView comes from the base class. The title shown is the intent's "title" extra.
	 */
	public void initViews()
    {
		topBarView.setVisibility(View.VISIBLE);
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		contentFrame.setVisibility(View.VISIBLE);
		titleView = (ScrollTextView) findViewById(R.id.titleV);
		titleView.setText(readTitle());
	}

	public String readTitle() {
		Bundle b = getIntent().getExtras();
		return b.getString("title");
	}

	@Override
	public void onPageInit(Bundle savedInstanceState) {
	}

	@Override
	public void onLoadingChanged(boolean loading) {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before the superclass call so the active provider's SDK can see the result. It
        // is skipped while no login has been started.
        if (loginProvider != null)
            loginProvider.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Read before super.onCreate, so intentRef and mAction are set before any base-class code
        // run from onCreate reads them.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            intentRef = b.getString("ref");
            mAction = b.getString("action");
        }
        super.onCreate(savedInstanceState);
        // The dialog's dismiss listener holds this activity. The dialog is shown and closed by
        // onLoginResult and LoginResultHandler.
        loadingDialog = ProgressDialog2.create(this, "载入中，请稍候...", new LoginDismissListener(this));
        initViews();

        // Listens for the action string "cn.velvinor.login.aciton" exactly as written. Matching
        // broadcasts go to the current provider's onBroadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.velvinor.login.aciton");
        registerReceiver(loginReceiver, intentFilter);
    }

	@Override
	public void onDestroy()
    {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
