// Stand-in for the maker's download library com.readingjoy.downloadmanager: what to download and
// where to save it.
package com.readingjoy.downloadmanager.core;

import android.net.Uri;

import java.io.File;

public class DownloadRequest {
	final Uri uri;
	String destination;
	String title;
	boolean showNotification;
	boolean allowRoaming;

	public DownloadRequest(Uri uri) {
		String scheme = uri.getScheme();
		if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
			throw new IllegalArgumentException("Can only download HTTP URIs: " + uri);
		}
		this.uri = uri;
	}

	/** Saves under dir + subPath, with the file name taken from the URL. */
	public DownloadRequest setDestinationDir(String dir, String subPath) {
		String name = uri.getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = "download";
		}
		this.destination = new File(new File(dir, subPath), name).getPath();
		return this;
	}

	public DownloadRequest setDestinationUri(Uri uri) {
		this.destination = uri.getPath();
		return this;
	}

	public DownloadRequest setTitle(String title) {
		this.title = title;
		return this;
	}

	public DownloadRequest setShowNotification(boolean show) {
		this.showNotification = show;
		return this;
	}

	public DownloadRequest setAllowRoaming(boolean allow) {
		this.allowRoaming = allow;
		return this;
	}
}
