package com.obletec.sdk.presenter.parser;

import com.obletec.sdk.httpservice.transfer.JsonWrapper;
import com.obletec.sdk.presenter.model.VolumeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads a getChapterList answer: totalRecordCount and volumeList, each volume with volumeId,
 * volumeName and its chapterList.
 */
public class ChapterListParser extends JsonWrapper {

	public ChapterListParser(String json) throws JSONException {
		super(json);
	}

	public ArrayList parse() throws JSONException {
		ArrayList volumes = new ArrayList();
		JSONArray array = getJsonArray("volumeList");
		for (int i = 0; array != null && i < array.length(); i++) {
			JsonWrapper v = new JsonWrapper(array.getJSONObject(i).toString());
			VolumeInfo volume = new VolumeInfo();
			volume.setVolumeID(v.getString("volumeId"));
			volume.setVolumeName(v.getString("volumeName"));
			JSONArray chapters = v.getJsonArray("chapterList");
			for (int j = 0; chapters != null && j < chapters.length(); j++) {
				volume.addChapterInfo(ChapterInfoParser.parseChapter(new JsonWrapper(chapters.getJSONObject(j).toString())));
			}
			volumes.add(volume);
		}
		return volumes;
	}
}
