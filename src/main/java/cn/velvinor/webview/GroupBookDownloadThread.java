/*
 * Background thread that enqueues one group book download on the host's downloadUtil, caching it
 * under groupDir followed by the group and topic ids.
 */
package cn.velvinor.webview;

import cn.velvinor.app.AppStoragePaths;

class GroupBookDownloadThread extends Thread {
    final HostWebViewListener owner;
    private final String url;
    private final String groupId;
    private final String topicId;

    GroupBookDownloadThread(HostWebViewListener owner, String url,
	    String groupId, String topicId) {
	this.owner = owner;
	this.url = url;
	this.groupId = groupId;
	this.topicId = topicId;
    }

    @Override
    public void run() {
	// The cache path matches the one HostDownloadListener adds to the shelf; for example, group
	// "g1" and topic "t2" give groupDir + "g1t2/".
	owner.host.downloadUtil.setUrl(url)
		.setCachePath(AppStoragePaths.groupDir + groupId + topicId + "/")
		.enqueue("downloadGroupBook", true);
    }
}
