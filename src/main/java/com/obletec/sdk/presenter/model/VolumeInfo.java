package com.obletec.sdk.presenter.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One volume of a book and its chapters. */
public class VolumeInfo implements Serializable {
	private String volumeID;
	private String volumeName;
	private ArrayList chapterList = new ArrayList();

	public void setVolumeID(String volumeID) {
		this.volumeID = volumeID;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public void addChapterInfo(ChapterInfo info) {
		chapterList.add(info);
	}
}
