package cn.velvinor.provider.sync;

import android.net.Uri;

import cn.velvinor.provider.subscriptionnote105.BookmarkContract;

/** BookmarkDatabase of the member shelf (work_dir 1), kept by the subscription note provider. */
public class FileCacheManager extends BookmarkDatabase {
	private static FileCacheManager instance;

	public static synchronized FileCacheManager getInstance() {
		if (instance == null) {
			instance = new FileCacheManager();
		}
		return instance;
	}

	@Override
	protected Uri uri() {
		return BookmarkContract.bookmarkUri;
	}
}
