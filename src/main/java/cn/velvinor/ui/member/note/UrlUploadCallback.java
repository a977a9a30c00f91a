/*
 * Handles the DownloadEvent result of a share request. With status 134 and a body, it parses JSON
 * and, when msg is the success text and url is non-empty, stores url as the fragment's shareUrl.
 * It reports through the fragment's handler, sending message 2 after storing the url and 0
 * otherwise. It calls afterShareRequest with the note, book and chapter ids on every path except
 * the empty-url one. Other statuses, and 134 without a body, are ignored.
 */
package cn.velvinor.ui.member.note;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;

class UrlUploadCallback implements DownloadCallback {
    final ShareController owner;
    private final String noteId;
    private final String bookId;
    private final String chapterId;

    UrlUploadCallback(ShareController shareOwner, String noteId, String bookId, String chapterId) {
        this.owner = shareOwner;
        this.noteId = noteId;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void onResult(DownloadEvent event) {
        String content = event.getResult();
        if (event.getStatus() == 134 && content != null) {
            try {
                // getString throws JSONException when a key is missing, so a response without msg
                // or url takes the catch path.
                JSONObject json = new JSONObject(content);
                if ("请求处理成功".equals(json.getString("msg"))) {
                    String url = json.getString("url");
                    if (url != null && !"".equals(url)) {
                        this.owner.fragment.shareUrl = url;
                        this.owner.fragment.handler.sendEmptyMessage(2);
                        this.owner.fragment.afterShareRequest(this.noteId, this.bookId, this.chapterId);
                    } else {
                        this.owner.fragment.handler.sendEmptyMessage(0);
                    }
                } else {
                    this.owner.fragment.handler.sendEmptyMessage(0);
                    this.owner.fragment.afterShareRequest(this.noteId, this.bookId, this.chapterId);
                }
            } catch (JSONException e) {
                this.owner.fragment.handler.sendEmptyMessage(0);
                this.owner.fragment.afterShareRequest(this.noteId, this.bookId, this.chapterId);
            }
        } else if (event.getStatus() == 63) {
            this.owner.fragment.handler.sendEmptyMessage(0);
            this.owner.fragment.afterShareRequest(this.noteId, this.bookId, this.chapterId);
        }
    }

    @Override
    public void onUpdate(DownloadEvent event) {
    }

    @Override
    public boolean intercept(DownloadEvent event) {
        return false;
    }
}
