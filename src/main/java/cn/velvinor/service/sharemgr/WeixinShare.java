/*
 * Sends text, webpage and image messages to WeChat through an IWXAPI registered with the app id.
 * Messages go to the chat session by default, or to the timeline when the two-argument constructor
 * gets false. shareText sends at once. shareWebpage and shareImage choose by address: an http
 * prefix hands the work to a runnable on a new thread that downloads the thumbnail, while a local
 * path is decoded on the calling thread. Thumbnails are squared to 150 by 150 and shrunk by
 * compressThumb, and bad input is reported through notify with code 1.
 */
package cn.velvinor.service.sharemgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeixinShare extends ShareBase {

    IWXAPI api;
    /**
     * Read by the runnables when they send, not when they are created.
     */
    int scene = SendMessageToWX.Req.WXSceneSession;

    public WeixinShare(String appId)
	{
		api = WXAPIFactory.createWXAPI(ShareManager.mContext, appId, false);
		api.registerApp(appId);
	}

    public WeixinShare(String appId, boolean session) {
        api = WXAPIFactory.createWXAPI(ShareManager.mContext, appId, false);
        api.registerApp(appId);
        if(session)
            scene = SendMessageToWX.Req.WXSceneSession;
        else
            scene = SendMessageToWX.Req.WXSceneTimeline;
    }
	
	final String buildTransaction(final String type) {
        // Yields the type followed by the current millisecond count, for example img then digits;
        // two calls with the same type in one millisecond return the same value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public byte[] compressThumb(final Bitmap bmp, final boolean needRecycle) {
        // Quality used inside the loop; the first pass repeats 100 before stepping down to 95, 90
        // and so on.
        int options = 100;
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);

        // Integer division puts the limit at 33 KiB: a 33791-byte result gives 32 and stops, while
        // 33792 gives 33 and re-encodes.
        while (output.toByteArray().length / 1024 > 32) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 5; // scale quality, 5 as scale step
        }

        // Callers pass true, so the thumb bitmap must not be used after this call.
        if (needRecycle) {
            bmp.recycle();
        }

        return output.toByteArray();
    }

    public void shareText(String title, String text){
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        msg.title = title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    public void shareWebpage(String title, String description, String webpageUrl, String thumbnailUrl){
        // An empty or missing link stops here with code 1, and nothing is sent.
        if(webpageUrl==null||webpageUrl.equals(""))
        {
            notify(1, "链接地址为空");
            return;
        }
        //分享缩略图
        if(thumbnailUrl==null||thumbnailUrl.equals(""))
        {
            //不分享缩略图
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);

        }else if (thumbnailUrl.startsWith("http"))
        {
            //网络缩略图
            Thread t =new Thread(new WebpageShareRunnable(this, webpageUrl, title, description, thumbnailUrl));
            // The runnable downloads the thumbnail, so this method returns before the message is
            // sent, and failures arrive later through notify.
            t.start();

        }else
        {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            try{
                // A value without the http prefix is taken as a local file path and decoded on the
                // calling thread.
                Bitmap oriBmp = BitmapFactory.decodeFile(thumbnailUrl);
                Bitmap thumb = Bitmap.createScaledBitmap(oriBmp, 150, 150, true);
                if (thumb != oriBmp) oriBmp.recycle();
                msg.thumbData = compressThumb(thumb, true);
            }catch (Exception e)
            {
                e.printStackTrace();
                notify(1, ShareStrings.getStr(1));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
        }
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void shareImage(String uri, String title, String description){
        if(uri==null)
        {
            notify(1, "图片地址为空");
            return;
        }
        // The http prefix also matches https; such images go to ImageShareRunnable, which sends
        // the URL and builds the thumbnail from a download.
        if(uri.startsWith("http")){//网络地址
            Thread t =new Thread(new ImageShareRunnable(this, uri, title, description));
            t.start();

        }else if(new File(uri).exists())
        {
            WXImageObject imageObj = new WXImageObject();
            // The SDK gets the file path, and the bitmap decoded below serves only as the
            // thumbnail.
            imageObj.setImagePath(uri);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            msg.title =title;
            msg.description = description;

            Bitmap oriBmp = null;
            try {
                oriBmp = BitmapFactory.decodeFile(uri);
                Bitmap thumb = Bitmap.createScaledBitmap(oriBmp, 150, 150, true);
                if (thumb != oriBmp) oriBmp.recycle();
                msg.thumbData = compressThumb(thumb, true);
            } catch (Exception e1) {
                e1.printStackTrace();
                notify(1, ShareStrings.getStr(1));
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = scene;

            api.sendReq(req);
        }else
        {
            // A null uri is caught above; any other value that is neither http nor an existing
            // file ends here.
            notify(1, "文件不存在");
        }
    }
}
