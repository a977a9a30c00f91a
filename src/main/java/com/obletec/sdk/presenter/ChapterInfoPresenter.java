/*
 * Presenter for the chapter-info action. When the result code parses to 0 and the cached response
 * is non-empty, it parses the response with ChapterInfoParser into the "chapterInfo" entry. It
 * then posts a message with what 2 and the code in arg1 to the handler.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.Action;
import com.obletec.sdk.presenter.parser.ChapterInfoParser;

import org.json.JSONException;

public class ChapterInfoPresenter extends BasePresenter {

    public ChapterInfoPresenter(Context context, Handler handler) {
        super(context, handler);
     }



    @Override
    public void onResult(String callbackUrl, Bundle bnd) {
        Message msg = Message.obtain();
        int result = -1;
        // callbackUrl carries a numeric result code: "0" gives 0, while an empty or non-numeric
        // value such as "ok" gives -1.
        if (!TextUtils.isEmpty(callbackUrl)) {
            try {
                result = Integer.parseInt(callbackUrl);
            } catch (final NumberFormatException e) {
                result = -1;
            }
        }

        // The message gets a shallow copy, so entries added here do not change the bundle passed
        // in.
        Bundle bundle = bnd == null ? new Bundle() : (Bundle) bnd.clone();

        content = readCachedContent();
        if (!TextUtils.isEmpty(content)) {
            switch (result) {
                case 0:
                    // Parse failures are only printed; the message is still sent with the same
                    // code but without "chapterInfo".
                    try {
                    	ChapterInfoParser parser = new ChapterInfoParser(content);
                      
                        bundle.putSerializable("chapterInfo", parser.parse());
                      
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        }

        msg.setData(bundle);
        msg.arg1 = result;
        msg.what = 2;
        handler.sendMessage(msg);
    }

    @Override
    public Action getAction() {
        return Action.getChapterInfo;
    }

}
