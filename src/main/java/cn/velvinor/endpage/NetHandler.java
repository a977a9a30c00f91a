/*
 * Dispatches HttpRequester replies for CatalogView by msg.what, the tag passed with each request.
 * 5442 shows or hides moreButton from the reply's data.full flag. 0 passes a plain chapter list to
 * startChapterParse, and 5445 passes a CM list to handleUpdateCmChapter. A failed reply in either
 * list case stops the pull-to-refresh and dismisses progressDialog. Every other tag only reaches
 * the base Handler.
 */
package cn.velvinor.endpage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class NetHandler extends Handler {
	final CatalogView catalogView;

	NetHandler(CatalogView catalogView) {
		super();
		this.catalogView = catalogView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
            case 5442:
                // arg1 == 1 with a body marks a successful reply.
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        // A missing "data" object throws JSONException, which is logged and leaves
                        // the button as it was.
                        if (new JSONObject(msg.obj.toString()).getJSONObject("data").optBoolean("full")) {
                            this.catalogView.moreButton.setVisibility(View.VISIBLE);
                        } else {
                            this.catalogView.moreButton.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 0:
                CatalogView.logDebug("netHandler: UPDATE_CHAPTER");
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        // If starting the parse thread throws, the refresh and dialog are reset as
                        // on a failed reply.
                        this.catalogView.startChapterParse(msg);
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        this.catalogView.stopRefresh();
                        if (this.catalogView.progressDialog != null) {
                            this.catalogView.progressDialog.dismiss();
                            break;
                        }
                    }
                } else {
                    this.catalogView.stopRefresh();
                    if (this.catalogView.progressDialog != null) {
                        this.catalogView.progressDialog.dismiss();
                        break;
                    }
                }
                break;
            case 5445:
                CatalogView.logDebug("netHandler: TAG_UPDATE_CM_CHAPTERS");
                if (msg.arg1 == 1 && msg.obj != null) {
                    // Only a successful reply reaches the CM loader; any other falls through to
                    // the reset below.
                    this.catalogView.handleUpdateCmChapter(msg);
                    break;
                }
                this.catalogView.stopRefresh();
                if (this.catalogView.progressDialog != null) {
                    this.catalogView.progressDialog.dismiss();
                    break;
                }
                break;
    }
    super.handleMessage(msg);
	}
}
