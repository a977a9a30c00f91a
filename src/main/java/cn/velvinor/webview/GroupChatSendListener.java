/*
 * Click handler that posts the input box text as a group chat message. If storage is available and
 * the text is not empty, it builds a publishChat request with the group id, the encoded text and
 * the shared extra params. It then shows the loading dialog and sends the request under code
 * 199999, the code UiHandler switches on. Empty text clears the box and shows a toast.
 */
package cn.velvinor.webview;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.ToastUtil;

class GroupChatSendListener implements View.OnClickListener {

	final CustomClientToWeb web;
	private final String groupId;

    GroupChatSendListener(CustomClientToWeb web, String groupId) {
        this.web = web;
        this.groupId = groupId;
    }

    @Override
    public void onClick(View v) {
        String content = web.inputEdit.getText().toString();
        if (AppStoragePaths.isAvailable()) {
            if (!TextUtils.isEmpty(content)) {
                String url = "http://s.reader.example/mobile/reader/bs/group/publishChat?type=1&group_id=" + groupId + "&content="
                        + FileUtils.encode(content) + "&" + web.extraParams;
                web.loadingDialog.show();
                web.requestSender.request(url, 199999);
                web.inputEdit.setText("");
            } else {
                web.inputEdit.setText("");
                ToastUtil.makeText(R.string.content_null, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeText(R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
        }

    }

}
