/*
 * Bridges a BaseWebView host's WebView to the app. Each JavaScript call goes first to the host's
 * handleNativeCall, then through screen, popup, group book download, note submission and waiting
 * dialog commands, and whatever is not handled with an early return is passed to WebViewBridge.
 * Progress and error callbacks drive the host's loading, spinner, percentage and error views, with
 * errorShown set by onReceivedError and read and cleared when progress reaches 100. A group book
 * download stores the group and topic ids on the host, where HostDownloadListener reads them to
 * build the shelf path.
 */
package cn.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.WebViewBridge;
import cn.velvinor.ui.ProgressDialog2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

class HostWebViewListener implements IWebViewListener {
    final BaseWebView host;

    HostWebViewListener(BaseWebView owner) {
        host = owner;
    }

    /**
     * Returns true only when path resolves, after canonicalization, to the group directory itself
     * or to somewhere inside it. Appending "x" and taking the parent yields the group directory
     * when groupDir ends with a separator. With groupDir "/sd/group/" and ids "a" and "b" the path
     * is "/sd/group/ab", which passes, while group id "../a" resolves to "/sd/ab" and fails.
     * Canonicalization can throw IOException, which the caller's catch absorbs.
     */
    private static boolean isInsideGroupDir(String path) throws IOException {
        File base = new File(AppStoragePaths.groupDir + "x").getCanonicalFile().getParentFile();
        if (base == null) {
            return false;
        }
        String basePath = base.getPath();
        String target = new File(path).getCanonicalPath();
        // Comparing against basePath plus a separator keeps a sibling such as "/sd/groupX" from
        // matching "/sd/group".
        return target.equals(basePath)
                || target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    @Override
    public void onJsCall(WebView view, String jsonString) {
        try {
            if (host.handleNativeCall(view, jsonString)) {
                return;
            }
            JSONObject call = new JSONObject(jsonString);
            String apiName = call.getString("apiName");
            JSONObject params = call.optJSONObject("params");
            // Unlike the activity listener, every viewTo call returns here, whatever its screenId.
            if (apiName.contentEquals("viewTo") && (params != null)) {
                if (params.getString("screenId").contentEquals("normal")) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("jsonInfo", params.toString());
                    intent.putExtras(b);
                    intent.setClass(host.context, CustomClientToWeb.class);
                    host.context.startActivity(intent);
                    // screenDel "father" also closes the host's screen; a missing screenDel throws
                    // after the new activity has started, leaving only a log entry.
                    String screenDel = params.getString("screenDel");
                    if (screenDel.contentEquals("father")) {
                        host.closeScreen();
                    }
                }
                return;
            } else if (apiName.contentEquals("view_to") && (params != null)) {
                String screen = params.getString("screen");
                if (screen.contentEquals("popup_window_webview")) {
                    String url = params.getString("url");
                    String postData = null;
                    try {
                        // postData is optional and stays null when absent.
                        postData = params.getString("postData");
                    } catch (JSONException ex) {
                    }
                    PopupWebViewBase webView = new HostPopupWebView(this,
                            host.activity, url, postData);
                    webView.init();
                    webView.showAt(host.getView(), 0);
                    // Observing the popup lets its refresh_webview notifications reach the host.
                    webView.addObserver(host);
                    return;
                }
            } else if (apiName.contentEquals("native_call") && (params != null)) {
                String appFunc = params.getString("appFunc");
                JSONObject data = params.optJSONObject("data");
                // close_screen has no return, so the same message then also goes on to
                // WebViewBridge.
                if (appFunc.contentEquals("close_screen")) {
                    host.closeScreen();
                } else if (appFunc.contentEquals("download_group_book")) {
                    try {
                        String url = data.getString("url");
                        String groupId = data.getString("group_id");
                        String topicId = data.getString("topic_id");
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        // Ids that would lead out of the group directory end the call silently,
                        // before any message is posted.
                        if (!isInsideGroupDir(AppStoragePaths.groupDir + groupId + topicId)) {
                            return;
                        }
                        // A book already on the shelf only gets a notice with what 0 on the host's
                        // handler.
                        if (host.isInShelf(AppStoragePaths.groupDir + groupId + topicId + "/" + fileName)) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = fileName + "已经下载，请到书架查看";
                            host.handler.sendMessage(msg);
                            return;
                        }
                        // Stored on the host for HostDownloadListener, which builds the shelf path
                        // from them when the download succeeds; a second call before completion
                        // overwrites them.
                        host.topicId = topicId;
                        host.groupId = groupId;
                        // host.startDownload runs first when either download helper is missing,
                        // before the thread uses downloadUtil.
                        if (host.downloadUtil == null || host.mDownloadManager == null) {
                            host.startDownload(url, null, null, null);
                        }
                        // The enqueue happens off the calling thread; the start notice is posted
                        // right after the thread starts, not when the download begins.
                        GroupBookDownloadThread t = new GroupBookDownloadThread(this, url, groupId, topicId);
                        t.start();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = fileName + "已经开始下载";
                        host.handler.sendMessage(msg);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                } else if (appFunc.contentEquals("commit_knowledge_content")) {
                    String url = data.getString("commit_url");
                    String tag = data.getString("tag");
                    // competence must be an integer, or getInt throws and the outer catch logs it.
                    int type = data.getInt("competence");
                    host.submitNote(url, tag, type);
                    return;
                } else if (appFunc.contentEquals("show_waitting_dialog")) {
                    String msg = data.getString("msg");
                    if (host.waitingDialog != null && host.waitingDialog.isShowing()) {
                        host.waitingDialog.dismiss();
                    }
                    // Any showing dialog is dismissed and replaced, so the field only holds the
                    // newest one.
                    host.waitingDialog = null;
                    host.waitingDialog = ProgressDialog2.createSimple(host.context, msg);
                    host.waitingDialog.show();
                    return;
                } else if (appFunc.contentEquals("dismiss_waitting_dialog")) {
                    if (host.waitingDialog != null) {
                        host.waitingDialog.dismiss();
                        host.waitingDialog = null;
                    }
                    return;
                }
            }

            // Reached for unknown apiName values, for unmatched screen or appFunc values, and
            // after close_screen.
            WebViewBridge sb = new WebViewBridge(view);
            sb.dispatchMessage(jsonString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouchListener(View view, MotionEvent event) {
        // Returning false leaves every touch to the WebView.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
	    String failingUrl) {
	host.loadingLayout.setVisibility(View.GONE);
	// The error text depends on whether AppStoragePaths reports storage as available.
	if (!AppStoragePaths.isAvailable()) {
	    host.errorText.setText(2131362142);
	} else {
	    host.errorText.setText(2131362149);
	}
	host.errorLayout.setVisibility(View.VISIBLE);
	// Kept set until progress reaches 100, so the completion callback shows the error layout
	// instead of hiding it.
	host.errorShown = true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The percentage text is updated on every callback, including 100.
        host.progressText.setText(progress + "%");
        if (progress < 100) {
            host.loadingLayout.setVisibility(View.VISIBLE);
            // Progress 0 shows only the spinner; 1 to 99 swaps it for the percentage text.
            if (progress > 0) {
                host.spinner.setVisibility(View.GONE);
                host.progressText.setVisibility(View.VISIBLE);
            } else {
                host.spinner.setVisibility(View.VISIBLE);
                host.progressText.setVisibility(View.GONE);
            }
        } else {
            host.loadingLayout.setVisibility(View.GONE);
            if (host.errorShown) {
                host.errorLayout.setVisibility(View.VISIBLE);
            } else {
                host.errorLayout.setVisibility(View.GONE);
            }
            // The flag is reported before being cleared, so onRefreshState learns whether this
            // load failed and the next load starts clean.
            host.onRefreshState(host.errorShown);
            host.errorShown = false;
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }
}
