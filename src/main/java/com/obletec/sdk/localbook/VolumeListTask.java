/*
 * Gathers the chapter lists of all the parser's files in file order on a background thread. On the
 * main thread it hands them to the listener, either as one flat list or grouped into volumes.
 */
package com.obletec.sdk.localbook;

import android.os.AsyncTask;

import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.VolumeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class VolumeListTask extends AsyncTask {
	ArrayList chapters;
	boolean withVolumes;
	final MebParser parser;

	public VolumeListTask(MebParser parser, boolean withVolumes) {
		super();
		this.parser = parser;
		this.withVolumes = withVolumes;

	}

	protected Long collectInBackground(Void... args) {
		collectChapters();
		return 0l;

	}

	/**
	 * Groups runs of consecutive chapters whose volume IDs match ignoring case. An ID that
	 * reappears after another starts a new group, so IDs A, A, B, A give three volumes of 2, 1 and
	 * 1 chapters. Each group is closed when the ID changes, and the last one is named from the
	 * final chapter; an empty list gives no volumes.
	 */
	private ArrayList groupVolumes(List chapterList) {
		String vid = null, vname = null;
		ChapterInfo ci = null;
		VolumeInfo vi = null;
		ArrayList volumes = new ArrayList();

		vi = new VolumeInfo();

		int size = chapterList.size();
		for (int i = 0; i < size; i++) {
			ci = (ChapterInfo) chapterList.get(i);

			if (vid == null) {
				vid = ci.getVolumnID();
				vname = ci.getVolumnName();
			}

			if (!ci.getVolumnID().equalsIgnoreCase(vid)) {
				vi.setVolumeID(vid);
				vi.setVolumeName(vname);

				volumes.add(vi);
				vi = new VolumeInfo();

				vid = ci.getVolumnID();
				vname = ci.getVolumnName();
			}

			vi.addChapterInfo(ci);

		}

		if (size > 0) {
			vi.setVolumeID(((ChapterInfo) chapterList.get(size - 1))
					.getVolumnID());
			vi.setVolumeName(((ChapterInfo) chapterList.get(size - 1))
					.getVolumnName());
			volumes.add(vi);
		}

		return volumes;
	}

	protected void publishResult(Long result) {
		super.onPostExecute(result);
		if (withVolumes) {
			parser.listener.notifyVolumeList(groupVolumes(chapters));
		} else {
			parser.listener.notifyChapterList(chapters);
		}

	}

	protected Object doInBackground(Object... params) {
		return collectInBackground((Void[]) params);

	}

	protected void onPostExecute(Object result) {
		publishResult((Long) result);
	}

	private void collectChapters() {
		chapters = new ArrayList();
		for (Iterator iter = parser.files.iterator(); iter.hasNext();) {
			BookFile file = (BookFile) iter.next();

			file.loadChapterList();

			for (int i = 0, size = file.chapters.size(); i < size; i++) {
				chapters.add(file.chapters.get(i));
			}

		}

	}

}
