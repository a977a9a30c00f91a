package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享入口。平台编号：0 微信好友，4 微信朋友圈，1 新浪微博，2 腾讯微博，3 人人网，5 QQ，6 QQ空间。
 * 每次分享先把回调交给 ShareBase，再由对应平台发送。
 */
public class ShareManager {

	static Context mContext;

	private WeixinShare weixinSession;
	private WeixinShare weixinTimeline;
	private SinaShareManager sina;
	private TencentWeiboShare txwb;
	private RenrenShare renren;
	private Tencent tencent;

	public ShareManager(Context context) {
		mContext = context;
	}

	private WeixinShare weixin(int platform) {
		if (platform == 4) {
			if (weixinTimeline == null) {
				weixinTimeline = new WeixinShare("YOUR_WEIXIN_APP_ID", false);
			}
			return weixinTimeline;
		}
		if (weixinSession == null) {
			weixinSession = new WeixinShare("YOUR_WEIXIN_APP_ID", true);
		}
		return weixinSession;
	}

	private SinaShareManager sina() {
		if (sina == null) {
			sina = new SinaShareManager("YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback");
		}
		return sina;
	}

	private TencentWeiboShare txwb() {
		if (txwb == null) {
			txwb = new TencentWeiboShare("YOUR_TXWB_APP_ID", "YOUR_TXWB_APP_SECRET", "http://sns.whalecloud.com/tenc2/callback");
		}
		return txwb;
	}

	private RenrenShare renren() {
		if (renren == null) {
			renren = new RenrenShare("YOUR_RENREN_APP_ID", "YOUR_RENREN_APP_SECRET");
		}
		return renren;
	}

	private Tencent tencent() {
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		}
		return tencent;
	}

	// QQ 与 QQ空间的结果转给当前回调：完成 0，出错 1，取消 2
	private IUiListener qqListener() {
		return new IUiListener() {
			public void onComplete(Object response) {
				ShareBase.notify(0, ShareStrings.getStr(0));
			}

			public void onError(UiError e) {
				ShareBase.notify(1, ShareStrings.getStr(1));
			}

			public void onCancel() {
				ShareBase.notify(2, ShareStrings.getStr(2));
			}
		};
	}

	private void shareToQQ(Context context, int platform, Bundle params) {
		if (!(context instanceof Activity)) {
			ShareBase.notify(1, ShareStrings.getStr(1));
		} else if (platform == 6) {
			tencent().shareToQzone((Activity) context, params, qqListener());
		} else {
			tencent().shareToQQ((Activity) context, params, qqListener());
		}
	}

	private Bundle qqParams(String title, String content, String imgUrl, String url) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		params.putString("imageUrl", imgUrl);
		return params;
	}

	public void shareWithUrl(Context context, int platform, String title, String content, String url, String imgUrl,
			ShareCallback cb) {
		ShareBase.callback = cb;
		weixin(platform).shareWebpage(title, content, url, imgUrl);
	}

	public void shareQQ(Context context, int platform, String title, String content, String url, String imgUrl,
			ShareCallback cb) {
		ShareBase.callback = cb;
		shareToQQ(context, platform, qqParams(title, content, imgUrl, url));
	}

	public void shareQzone(Context context, int platform, String title, String content, String url, String imgUrl,
			ShareCallback cb) {
		ShareBase.callback = cb;
		shareToQQ(context, platform, qqParams(title, content, imgUrl, url));
	}

	public void shareWithImage(Context context, int platform, String title, String content, String imageUrl,
			ShareCallback cb) {
		ShareBase.callback = cb;
		switch (platform) {
		case 0:
		case 4:
			weixin(platform).shareImage(imageUrl, title, content);
			break;
		case 1:
			sina().sharePhoto(imageUrl, title, content);
			break;
		case 2:
			txwb().shareImage(imageUrl, title, content);
			break;
		case 3:
			renren().shareImage(imageUrl, title, content);
			break;
		case 5:
		case 6:
			shareToQQ(context, platform, qqParams(title, content, imageUrl, null));
			break;
		default:
			break;
		}
	}

	public void shareText(Context context, int platform, String title, String content, ShareCallback cb) {
		ShareBase.callback = cb;
		switch (platform) {
		case 0:
		case 4:
			weixin(platform).shareText(title, content);
			break;
		case 1:
			sina().shareText(title, content);
			break;
		case 2:
			txwb().shareText(title, content);
			break;
		case 3:
			renren().shareText(title, content);
			break;
		case 5:
		case 6:
			shareToQQ(context, platform, qqParams(title, content, null, null));
			break;
		default:
			break;
		}
	}

	public void authorize(Context context, int platform, ShareCallback cb) {
		ShareBase.callback = cb;
		switch (platform) {
		case 1:
			sina().share();
			break;
		case 2:
			txwb().authorize();
			break;
		case 3:
			renren().authorize();
			break;
		default:
			break;
		}
	}

	// 取已绑定帐号的资料：成功时 code 0，msg 为资料的 JSON
	public void share(Context context, int platform, ShareCallback cb) {
		ShareBase.callback = cb;
		switch (platform) {
		case 1:
			sina().fetchUserInfo();
			break;
		case 2:
			txwb().requestUserInfo();
			break;
		default:
			break;
		}
	}

	public boolean isAuthorized(Context context, int platform) {
		switch (platform) {
		case 1:
			return sina().hasValidSession();
		case 2:
			return txwb().isAuthorized();
		case 3:
			return renren().isAuthorized();
		default:
			return true;
		}
	}

	public void logout(Context context, int platform) {
		switch (platform) {
		case 1:
			sina().fetchAccountInfo();
			sina().clear();
			break;
		case 2:
			txwb().clearAuthorization();
			break;
		case 3:
			renren().clearAuthorization();
			break;
		case 5:
		case 6:
			tencent().logout(context);
			break;
		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}
}
