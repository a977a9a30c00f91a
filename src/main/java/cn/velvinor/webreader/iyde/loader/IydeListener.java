package cn.velvinor.webreader.iyde.loader;

/** Hears an .iyde unpack: progress, then status "end" with the book (null when it failed). */
public interface IydeListener {
	void onProgress(int max, int progress);

	void onStatus(String status, BookRecord book);
}
