/*
 * Send handler for the comment panel. Empty text shows a toast on the UI thread and stops.
 * Otherwise the panel is prepared, its popup dismissed, the progress dialog shown, and the text
 * posted as a "content" form field to the panel's comment target.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SendButtonListener implements
		View.OnClickListener {
	SendButtonListener(CommentInputPanel panel) {
		owner = panel;
	}

	@Override
	public void onClick(View paramView) {
		String content = owner.inputText.getText().toString();
		if ((content == null) || (content.equals(""))) {
			((Activity) owner.mContext).runOnUiThread(new EmptyContentToast(this));
			return;
		}

		owner.prepareSubmit();
		owner.popupWindow.dismiss();

		owner.progressDialog.show();
		
		String url = owner.getCommentTarget();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", content));
		owner.requestHelper.request(url, params, 0);
	}

	final CommentInputPanel owner;
}
