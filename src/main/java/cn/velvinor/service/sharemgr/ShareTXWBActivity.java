/*
 * Authorizes with Tencent Weibo through OAuth 2 and then posts on a background thread. onCreate
 * builds an OAuthV2 from the extras and tries to load the serialized copy from private storage. A
 * saved copy skips straight to posting, unless only authorization is wanted. Otherwise init opens
 * the SDK authorize web view, and onActivityResult saves the returned OAuthV2 before posting or
 * reporting. sendResult posts a TxwbFinishRunnable to the handler created in onCreate.
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class ShareTXWBActivity extends Activity {
	String imagePath;
	String content;
	/**
	 * Set true when a saved OAuthV2 is reused, and reset to false by init before a fresh
	 * authorization.
	 */
	boolean tokenLoaded;
	private boolean authorizeOnly;
	private String clientId, appSecret;
	private String redirectUri;
	OAuthV2 oAuth;
	/**
	 * Static, so every instance shares the handler made by the latest onCreate; sendResult needs
	 * onCreate to have run first.
	 */
	private static Handler handler;
	
	/**
	 * Used when imagePath is null; startUpdateThread handles the image case.
	 */
	private void startUploadThread(TAPI tAPI) {
		new ActivityAddTweetThread(this, tAPI).start();
	}
	
	/**
	 * Serializes the whole OAuthV2 to txwb_oauth in private storage. Errors are only printed, so a
	 * failed save leads to authorizing again on a later launch.
	 */
	private void saveOAuth(OAuthV2 oauth) {
		try {
			FileOutputStream fOut = openFileOutput("txwb_oauth", MODE_PRIVATE);
			ObjectOutputStream oOut = new ObjectOutputStream(fOut);
			oOut.writeObject(oauth);
			oOut.close();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startUpdateThread(TAPI tAPI) {
		new ActivityAddPicTweetThread(this, tAPI).start();
	}
	
	/**
	 * Request code 1 is the only code onActivityResult treats as an authorization answer.
	 */
	final void init() {
		tokenLoaded = false;
		Intent intent = new Intent(this, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Posting to the handler lets code running on worker threads report a result. The runnable
	 * receives this activity, the code and the message.
	 */
	final void sendResult(int errCode, String msg) {
		handler.post(new TxwbFinishRunnable(this, errCode, msg));
	}
	
	/**
	 * Returns null when the file is missing or unreadable, which onCreate treats as needing
	 * authorization. Both streams are closed in finally, even after a failed read.
	 */
	private OAuthV2 loadOAuth() {
		OAuthV2 oAuth = null;
		FileInputStream fIn = null;
		ObjectInputStream oIn = null;
		try {
			fIn = openFileInput("txwb_oauth");
			oIn = new ObjectInputStream(fIn);
			oAuth = (OAuthV2) oIn.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oIn != null) {
					oIn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (fIn != null) {
					fIn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return oAuth;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == 2) {
				Bundle extras = data.getExtras();
				oAuth = (OAuthV2) extras.getSerializable("oauth");
				saveOAuth(oAuth);
				if (authorizeOnly) {
					// Authorize-only reports code 1 with string index 14 and finishes without
					// posting.
					sendResult(1, ShareStrings.getStr(14));
					finish();
				} else {
					TAPI tAPI = new TAPI("2.a");
					if (imagePath == null) {
    					startUploadThread(tAPI);
    				} else {
    					startUpdateThread(tAPI);
    				}
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		clientId = extras.getString("id");
		appSecret = extras.getString("secret");
		redirectUri = extras.getString("redirectUri");
		authorizeOnly = extras.getBoolean("authorize", false);
		content = extras.getString("context");
		imagePath = extras.getString("image");
		// Configured before loading so init can hand a ready object to the authorize view; a saved
		// OAuthV2 replaces it entirely.
		oAuth = new OAuthV2(redirectUri);
        oAuth.setClientId(clientId);
	    oAuth.setClientSecret(appSecret);
	    handler = new Handler();
	    OAuthV2 savedOAuth = loadOAuth();
	    if (savedOAuth != null && !authorizeOnly) {
	    	tokenLoaded = true;
	    	oAuth = savedOAuth;
	    	TAPI tAPI = new TAPI("2.a");
	    	if (imagePath == null) {
				startUploadThread(tAPI);
			} else {
				startUpdateThread(tAPI);
			}
	    } else {
			init();
	    }
	}

	/**
	 * 遍历本地的ip地址
	 */
	public String getLocalIp() {
		try {
			String ipv4 = null;
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipv4 = inetAddress.getHostAddress().toString();
						return ipv4;
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
