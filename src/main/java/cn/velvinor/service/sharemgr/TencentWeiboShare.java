/*
 * Shares text or images to Tencent Weibo using an OAuthV2 token read back from the private file
 * txwb_oauth when the object is built. With a token, shareText and shareImage start AddTweetThread
 * or AddPicTweetThread, which call getLocalIp and report through notify. Without a token they open
 * ShareTXWBActivity and pass the text, the image path and the app credentials as intent extras.
 * authorize always opens that activity. clearAuthorization deletes the file and drops the token,
 * so isAuthorized turns false.
 */
package cn.velvinor.service.sharemgr;

import android.content.Intent;

import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TencentWeiboShare extends ShareBase {

    OAuthV2 oAuth;
    private String appId;
    private String appSecret;
    private String redirectUri;


    public TencentWeiboShare(String id, String secret, String uri) {
        appId = id;
        appSecret = secret;
        redirectUri = uri;

        // A null result leaves the object unauthorized, so the share calls route through
        // ShareTXWBActivity.
        oAuth = loadSavedOAuth();
    }


	private void startAddTweet(TAPI api, String content){
        new AddTweetThread(this, api, content).start();
	}
	
	/**
	 * Callers pass the path before the content, while AddPicTweetThread takes text then path; the
	 * swap here keeps each value in its place.
	 */
	private void startAddPicTweet(TAPI api, String path, String content){
        new AddPicTweetThread(this, api, content, path).start();
	}

    private OAuthV2 loadSavedOAuth(){
        FileInputStream input=null;
        ObjectInputStream ois=null;
        OAuthV2 oauth = null;
        try{
         input = ShareManager.mContext.openFileInput("txwb_oauth");
         ois = new ObjectInputStream(input);
         // Any failure, such as a missing file or a stored object of another class, is printed and
         // leaves oauth null.
         oauth = (OAuthV2)ois.readObject();
         ois.close();
         input.close();
        }catch(Exception e)
        {
            e.printStackTrace();
        }finally{
            // Closes whichever streams were opened when an earlier step threw.
            try{
                if(ois!=null) ois.close();
                if(input!=null) input.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return oauth;
    }

    // Returns the first non-loopback address found, or null
    final String getLocalIp() {
		String ipaddress = null;
		try {
			// The first non-loopback address in enumeration order wins, and it may be an IPv6 or
			// link-local address; a SocketException also yields null.
			final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				Enumeration<InetAddress> inetAddresses = en.nextElement().getInetAddresses();
				while (inetAddresses.hasMoreElements()) {
					final InetAddress inetAddress = inetAddresses.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipaddress = inetAddress.getHostAddress().toString();
						return ipaddress;
					}
				}
			}
		} catch (final SocketException ex) {
			ex.printStackTrace();
		}
		return ipaddress;
	}

    public void shareText(String title, String text){
        if(isAuthorized()){
            TAPI api = new TAPI("2.a");
            startAddTweet(api, text);
        }else{
            Intent intent = new Intent();
            intent.setClass(ShareManager.mContext, ShareTXWBActivity.class);
            // The text travels under the key context, alongside the three credential extras that
            // authorize also sends.
            intent.putExtra("context", text);
            intent.putExtra("id", appId);
            intent.putExtra("secret", appSecret);
            intent.putExtra("redirectUri", redirectUri);
            ShareManager.mContext.startActivity(intent);
        }
    }

    public void requestUserInfo()
    {
        if(isAuthorized()){
            UserAPI api = new UserAPI("2.a");
			new UserInfoThread(this, api).start();
        }else{
            // Without a token no request is made, and code 1 with string id 1 is reported at once.
            notify(1, ShareStrings.getStr(1));
        }
    }

    public void authorize()
    {
        Intent intent = new Intent();
        intent.setClass(ShareManager.mContext, ShareTXWBActivity.class);
        // The authorize flag tells this launch apart from the share launches, which carry context
        // instead.
        intent.putExtra("authorize", true);
        intent.putExtra("id", appId);
        intent.putExtra("secret", appSecret);
        intent.putExtra("redirectUri", redirectUri);
        ShareManager.mContext.startActivity(intent);
    }

    public void shareImage(String localUri, String title, String text){
        if(isAuthorized()){
            TAPI api = new TAPI("2.a");
            startAddPicTweet(api, localUri, text);
        }else{
            Intent intent = new Intent();
            intent.setClass(ShareManager.mContext, ShareTXWBActivity.class);
            intent.putExtra("context", text);
            intent.putExtra("image", localUri);
            intent.putExtra("id", appId);
            intent.putExtra("secret", appSecret);
            intent.putExtra("redirectUri", redirectUri);
            ShareManager.mContext.startActivity(intent);
        }
    }

    /**
     * Only checks whether a token was loaded at construction and not cleared since.
     */
    public boolean isAuthorized()
    {
        if(oAuth == null)
        {
            return false;
        }
        return true;
    }

    /**
     * Removes the stored token file and clears the oAuth field loaded at construction.
     */
    public void clearAuthorization()
    {
        // Same file name that loadSavedOAuth reads, so a later instance also starts unauthorized.
        ShareManager.mContext.deleteFile("txwb_oauth");
        oAuth = null;
    }
	
}
