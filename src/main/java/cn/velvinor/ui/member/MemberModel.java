package cn.velvinor.ui.member;

import android.content.Context;

import cn.velvinor.service.chapter.BookReadManager;

/**
 * Keeps the member book last clicked and records when a member book is opened, so the member
 * shelf can sort by reading time.
 */
public class MemberModel {
	private final Context mContext;
	private String currentBookId;

	public MemberModel(Context context) {
		this.mContext = context;
	}

	public void setCurrentBookId(String bookId) {
		this.currentBookId = bookId;
	}

	public String getCurrentBookId() {
		return currentBookId;
	}

	public void markBookOpened(String bookId) {
		BookReadManager.recordBookOpen(mContext, bookId);
	}
}
