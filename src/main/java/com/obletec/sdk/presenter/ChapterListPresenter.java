/*
 * Presenter for the chapter-list action. On result code 0 with non-empty cached content, it parses
 * the volume list and the top-level totalRecordCount into the bundle. It posts a message with what
 * 67 and the code in arg1.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.Action;
import com.obletec.sdk.presenter.parser.ChapterListParser;

import java.util.ArrayList;

import org.json.JSONException;

public class ChapterListPresenter extends BasePresenter {
    public ChapterListPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String callbackUrl, Bundle bnd) {
        Message msg = Message.obtain();
        int result = -1;
        // An empty or non-numeric callbackUrl gives -1; for example "0" gives 0 and "err" gives
        // -1.
        if (!TextUtils.isEmpty(callbackUrl)) {
            try {
                result = Integer.parseInt(callbackUrl);
            } catch (final NumberFormatException e) {
                result = -1;
            }
        }

        Bundle bundle = bnd == null ? new Bundle() : (Bundle) bnd.clone();
        content = readCachedContent();
        if (!TextUtils.isEmpty(content)) {
            switch (result) {
                case 0:
                    try {
                    	ChapterListParser parser = new ChapterListParser(
                                content);
                        // parse runs before the count is read; if it throws, neither
                        // "totalRecordCount" nor "volumeList" is added.
                        ArrayList list = parser.parse();
                        // parser.getInt returns 0 when the key is absent, so a missing count
                        // arrives as 0 and not as an error.
                        bundle.putInt("totalRecordCount", parser.getInt("totalRecordCount"));
                        bundle.putSerializable("volumeList", list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        }

        msg.setData(bundle);
        msg.arg1 = result;
        msg.what = 67;
        handler.sendMessage(msg);
    }

    @Override
    protected Action getAction() {
        return Action.getChapterList;
    }

}
