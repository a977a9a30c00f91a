/*
 * Shares a webpage link to WeChat off the calling thread, downloading thumbUrl only to build the
 * thumbnail. The image is decoded, stretched to 150 by 150, JPEG-compressed by owner.compressThumb
 * and sent with a webpage-prefixed transaction and owner's scene. A failure in download, decoding
 * or sending is reported to notify as code 1 with string id 1, and when the thumbnail step fails
 * the request is not sent.
 */
package cn.velvinor.service.sharemgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

class WebpageShareRunnable implements Runnable {
	final WeixinShare owner;
	private final String webpageUrl;
	private final String title;
	private final String description;
	private final String thumbUrl;

	WebpageShareRunnable(final WeixinShare share, final String webpageUrl1, final String title1, final String description1, final String thumbUrl1) {
		owner = share;
		webpageUrl = webpageUrl1;
		title = title1;
		description = description1;
		thumbUrl = thumbUrl1;
	}

	@Override
	public void run() {
		try {
			final WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			final WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;

			final InputStream in = new URL(thumbUrl).openStream();
			final Bitmap oriBmp;
			try {
				oriBmp = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			final Bitmap thumb = Bitmap.createScaledBitmap(oriBmp, 150, 150, true);
			// createScaledBitmap can return the source itself when it is already 150 by 150;
			// recycling it then would hand compressThumb a recycled bitmap.
			if (thumb != oriBmp) {
				oriBmp.recycle();
			}
			msg.thumbData = owner.compressThumb(thumb, true);

			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = owner.buildTransaction("webpage");
			req.message = msg;
			req.scene = owner.scene;
			owner.api.sendReq(req);
		} catch (final Exception e) {
			e.printStackTrace();
			WeixinShare.notify(1, ShareStrings.getStr(1));
		}
	}
}
