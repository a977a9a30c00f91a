/*
 * Takes the outcome of one image upload reported by DownloadManager, and acts only on
 * STATUS_FINISHED. The event's result text is parsed as JSON; when its flag is 1, the url it
 * carries is stored through NoteStore as the remote url for the image's file name and operate id.
 * finishUpload then runs for that operate id if needFinished is set. Pending, running and other
 * statuses change nothing, and intercept always returns false.
 */
package cn.velvinor.provider.sync;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.provider.model.note.ImageRecord;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.event.DownloadEvent;

class ImageUploadCallback implements DownloadCallback {

    final NoteStore noteStore;
    private final ImageRecord imageRecord;
    private final boolean needFinished;

    ImageUploadCallback(NoteStore noteStore, ImageRecord imageRecord, boolean needFinished) {
        this.noteStore = noteStore;
        this.imageRecord = imageRecord;
        this.needFinished = needFinished;
    }

    @Override
    public void onResult(DownloadEvent downloadEvent) {
        if (downloadEvent == null) return;
        if (downloadEvent.getStatus() == DownloadManager.STATUS_FINISHED) {
            String uploadResponse = downloadEvent.getResult();
            try {
                JSONObject response = new JSONObject(uploadResponse);
                // optInt gives 0 when flag is missing or not a number, so such a response is
                // ignored; flag 1 with no url makes getString throw, which the catch below prints.
                boolean isFinish = response.optInt("flag", 0) == 1;
                if (isFinish) {
                    String url = response.getString("url");
                    String id = imageRecord.getOperateId();
                    noteStore.setImageRemoteUrl(imageRecord.getFileName(), id, url);
                    if (needFinished) {
                        noteStore.finishUpload(id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (downloadEvent.getStatus() == DownloadManager.STATUS_PENDING || downloadEvent.getStatus() == DownloadManager.STATUS_RUNNING) {
        } else {
            int errorID = downloadEvent.getStatus();
        }
    }

    @Override
    public boolean intercept(DownloadEvent event) {
        return false;
    }

    @Override
    public void onUpdate(DownloadEvent event) {
    }



}
