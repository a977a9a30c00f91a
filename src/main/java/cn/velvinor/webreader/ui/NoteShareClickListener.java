/*
 * Handles the send button of the note share screen: it checks that a platform is chosen and the
 * text is non-empty, then either builds and uploads a new snapshot or, when one was already
 * uploaded, shares straight away.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class NoteShareClickListener implements OnClickListener {
	private final String htmlPath;
	
	final NoteShareFragment fragment;

	NoteShareClickListener(NoteShareFragment noteShareFragment,String htmlpath) {
		this.fragment = noteShareFragment;
		this.htmlPath = htmlpath;
	}

	@Override
	public void onClick(View v) {
		// A selectedPlatform of -1 means no share target has been picked yet.
		if (fragment.selectedPlatform == -1) {
			ToastUtil.makeText("请选择分享方式", Toast.LENGTH_SHORT).show();
		} else if ((this.fragment.contentEdit.getText() != null)){
			String content = this.fragment.contentEdit.getText().toString();
			if (content !=null && content.equals("") == false) {
				fragment.mMsg = content;
				// A null iconUrl means no snapshot has been uploaded; the upload callback fills it
				// in, so a later tap skips the upload.
				if (fragment.iconUrl == null) {
					try {
						//生成笔记相关数据，打包，向服务器发送请求，获取图片地址。
						fragment.shareSnapshot(htmlPath);
					} catch (Exception e) {
						// An IOException from building the files is shown as a share failure,
						// which also dismisses the progress dialog opened by shareSnapshot.
						fragment.showShareFailed();
					}
				} else {
					if (fragment.progressDialog != null) {
						fragment.progressDialog.dismiss();
					}
					fragment.submitShare();
				}
			} else {
				ToastUtil.makeText("对不起，分享内容不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastUtil.makeText("对不起，分享内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}
}
