/*
 * Thread that submits one publish request to the download manager with type 12, the params, the
 * post URL and the form data. PublishCallback receives the result and deletes the given file once
 * the request finishes or fails.
 */
package cn.velvinor.webview;

import java.io.File;
import java.util.Map;

import cn.velvinor.service.dulmgr.DownloadManager;

class PublishTask extends Thread {

    final BaseWebView host;
    private final Map params;
	private final String postUrl;
	private final Map formData;
	private final File file;

	PublishTask(BaseWebView host, Map params, String postUrl, Map formData, File file) {
        super();
        this.host = host;
        this.params = params;
        this.postUrl = postUrl;
        this.formData = formData;
        this.file = file;
	}

	@Override
	public void run() {
        DownloadManager.getInstance(host.context).submit(12,
				params, postUrl, formData, new PublishCallback(this, file));
	}

}
