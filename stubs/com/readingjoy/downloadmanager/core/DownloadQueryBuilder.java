// Stand-in for the maker's download library com.readingjoy.downloadmanager: selects the downloads
// that DownloadManager.query returns.
package com.readingjoy.downloadmanager.core;

public class DownloadQueryBuilder {
	long[] ids;

	public DownloadQueryBuilder setFilterById(long... ids) {
		this.ids = ids;
		return this;
	}
}
