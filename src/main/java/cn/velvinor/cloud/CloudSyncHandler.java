/*
 * Collects the upload payloads of three managers and routes the server's combined reply to a
 * background sync thread. buildSyncParams and buildSyncParamsAlt package the sort, book and
 * bookmark data as the form fields data, data1 and data2, and differ only in which book data
 * method they call. A reply comes back as JSON objects glued end to end. The dispatch methods cut
 * it apart, keep each piece by the tag text it contains, and start a thread with the three pieces.
 * dispatchSyncResponse takes tag 140 for the second piece and starts a DownloadSyncThread, while
 * dispatchSyncResponseAlt takes tag 147 and starts an UploadSyncThread.
 */
package cn.velvinor.cloud;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.http.ServiceRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CloudSyncHandler {
    /**
     * The three managers are set once by the constructor and read by the param builders; a null
     * manager makes the matching builder throw a NullPointerException.
     */
    SortManager sortManager = null;
    BookSyncManager bookManager = null;
    BookmarkSync noteManager = null;

    public CloudSyncHandler(SortManager sMger, BookSyncManager bMger, BookmarkSync nMger) {
        this.sortManager = sMger;
        this.bookManager = bMger;
        this.noteManager = nMger;
    }

    /**
     * Starts an UploadSyncThread only when at least one of the three pieces is non-empty, and
     * reports whether it did. Callers must pass non-null strings, since each one is compared with
     * equals.
     */
    private boolean startBookSync(String settingsData, String filesData, String bookmarkData, Handler handler) {
        boolean success = false;
        if (!settingsData.equals("")
                || !filesData.equals("")
                || !bookmarkData.equals("")) {
            new UploadSyncThread(this, settingsData, filesData, handler, bookmarkData).start();
            success = true;
        }
        return success;
    }

    /**
     * Posts a message with what 0x7b, arg1 1 and arg2 0 to the handler; nothing is sent when the
     * handler is null.
     */
    final void sendSyncMessage(Handler handler) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 0x7b;
            msg.arg1 = 1;
            msg.arg2 = 0;
            msg.sendToTarget();
        }
    }

    /**
     * Uses the same guard as startBookSync, but starts a DownloadSyncThread instead.
     */
    private boolean startNoteSync(String settingsData, String filesData, String bookmarkData, Handler handler) {
        boolean success = false;
        if (!settingsData.equals("")
                || !filesData.equals("")
                || !bookmarkData.equals("")) {
            new DownloadSyncThread(this, settingsData, filesData, handler, bookmarkData).start();
            success = true;
        }
        return success;
    }

    /**
     * Returns true for any non-null response, even when no piece matched and no thread was
     * started, because the result of startNoteSync is not checked.
     */
    public boolean dispatchSyncResponse(String response, Handler handler) {
        boolean success = false;

        if (response != null) {
            String settingsData = "";
            String filesData = "";
            String bookmarkData = "";
            // the response is several JSON objects back to back; pick each one by its tag
            String[] parts = ServiceRequests.split(response, "}{");

            for (String part : parts) {
                // Splitting on "}{" drops the brace at each cut, so "{\"tag\":177}{\"tag\":153}"
                // yields "{\"tag\":177" and "\"tag\":153}"; these two steps put the missing brace
                // back on each end.
                if (!part.startsWith("{")) {
                    part = "{" + part;
                }

                if (!part.endsWith("}")) {
                    part = part + "}";
                }

                // The three checks are independent, so a piece that holds several tags fills
                // several slots. When two pieces hold the same tag, the later one wins, and a slot
                // that nothing matches stays "".
                if (part.indexOf("\"tag\":177") != -1) {
                    settingsData = part;
                }

                if (part.indexOf("\"tag\":140") != -1) {
                    filesData = part;
                }

                if (part.indexOf("\"tag\":153") != -1) {
                    bookmarkData = part;
                }
            }

            startNoteSync(settingsData, filesData, bookmarkData, handler);
            success = true;
        }

        return success;
    }

    public List buildSyncParams() {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("data", this.sortManager.getDataString()));
        params.add(new BasicNameValuePair("data1", this.bookManager.getDataString()));
        params.add(new BasicNameValuePair("data2", this.noteManager.getDataString()));
        return params;
    }

    /**
     * Builds the same fields as buildSyncParams, except that data1 comes from getDataStringAlt.
     */
    public List buildSyncParamsAlt() {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("data", this.sortManager.getDataString()));
        params.add(new BasicNameValuePair("data1", this.bookManager.getDataStringAlt()));
        params.add(new BasicNameValuePair("data2", this.noteManager.getDataString()));
        return params;
    }

    /**
     * Mirrors dispatchSyncResponse, except that the second slot takes tag 147 and the pieces go to
     * startBookSync.
     */
    public boolean dispatchSyncResponseAlt(String response, Handler handler) {
        boolean success = false;

        if (response != null) {
            String settingsData = "";
            String filesData = "";
            String bookmarkData = "";
            String[] parts = ServiceRequests.split(response, "}{");

            for (String part : parts) {
                if (!part.startsWith("{")) {
                    part = "{" + part;
                }

                if (!part.endsWith("}")) {
                    part = part + "}";
                }

                if (part.indexOf("\"tag\":177") != -1) {
                    settingsData = part;
                }

                if (part.indexOf("\"tag\":147") != -1) {
                    filesData = part;
                }

                if (part.indexOf("\"tag\":153") != -1) {
                    bookmarkData = part;
                }
            }

            startBookSync(settingsData, filesData, bookmarkData, handler);
            success = true;
        }

        return success;
    }

}
