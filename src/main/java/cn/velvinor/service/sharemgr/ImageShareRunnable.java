/*
 * Shares an image to WeChat by URL off the calling thread. The message carries the URL itself, and
 * the same URL is downloaded here only to build a thumbnail. The thumbnail is scaled,
 * JPEG-compressed by owner.compressThumb and sent through owner.api, using owner's scene as read
 * at run time. Any exception is reported to notify as code 1 with string id 1.
 */
package cn.velvinor.service.sharemgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.InputStream;
import java.net.URL;

class ImageShareRunnable implements Runnable {

	final WeixinShare owner;
	private final String imageUrl;
	private final String title;
	private final String description;

	ImageShareRunnable(final WeixinShare share,final String uri,final String title1, final String description1){
		owner = share;
		imageUrl = uri;
		title = title1;
		description = description1;
	}
	@Override
	public void run() {
		try {
			final WXImageObject imageObj = new WXImageObject();
			imageObj.imageUrl = imageUrl;

			final WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			msg.title = title;
			msg.description = description;

			final InputStream in = new URL(imageUrl).openStream();
			final Bitmap oriBmp;
			try {
				oriBmp = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// Forces a square 150 by 150 thumbnail, so a 600 by 300 source is stretched, not
			// cropped.
			final Bitmap thumb = Bitmap.createScaledBitmap(oriBmp, 150, 150, true);
			if (thumb != oriBmp) {
				oriBmp.recycle();
			}
			msg.thumbData = owner.compressThumb(thumb, true);

			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = owner.buildTransaction("img");
			req.message = msg;
			req.scene = owner.scene;
			owner.api.sendReq(req);
		} catch (final Exception e) {
			e.printStackTrace();
			WeixinShare.notify(1, ShareStrings.getStr(1));
		}

	}

}
