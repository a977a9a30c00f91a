package com.obletec.sdk.download.data;

import java.io.Serializable;

/** A book file being downloaded: where it goes, where it comes from, its type and how far it got. */
public class DownloadData implements Serializable {
	public String fileName;
	public String resourceUrl;
	public int fileType;
	public long dataPosition;
}
