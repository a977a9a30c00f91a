// Stand-in for the maker's download library com.readingjoy.downloadmanager: the listener that a
// DownloadManager calls on the main thread with the downloads that changed, keyed by id.
package com.readingjoy.downloadmanager.core;

import java.util.Map;

public interface DownloadListener2 {
	void downloadChanged(Map<Long, DownloadInfo> changed);
}
