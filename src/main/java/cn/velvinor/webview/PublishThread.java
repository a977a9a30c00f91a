/*
 * Thread that submits a note upload through the given uploader, passing the params, content and
 * file params along with a PublishResultListener that reports to the host and deletes tempFile.
 */
package cn.velvinor.webview;

import cn.velvinor.service.dulmgr.DownloadManager;

import java.io.File;
import java.util.Map;

class PublishThread extends Thread {
    final BaseWebView host;
    private final DownloadManager uploader;
    private final Map params;
    private final String content;
    private final Map fileParams;
    private final File tempFile;

    PublishThread(BaseWebView owner,DownloadManager uploader, Map params, String content, Map fileParams, File tempFile) {
	this.host = owner;
	this.uploader = uploader;
	this.params = params;
	this.content = content;
	this.fileParams = fileParams;
	this.tempFile = tempFile;
    }

    @Override
    public void run() {
	// The submit call runs on this thread, so the thread that starts it does not wait for it.
	uploader.submit(12,
		params, content, fileParams,
		new PublishResultListener(this, tempFile));
    }
}
