/*
 * Click handler for a downloaded chapter row. When book info is present, it opens the chapter
 * through BookReadManager in readMode 1, or through the controller's openChapter otherwise, then
 * closes the table-of-contents fragment that matches workDir. Nothing happens while bookInfo is
 * null, and any exception is only printed.
 */
package cn.velvinor.bookcity;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.chapter.BookReadManager;

/** 已下载章节的点击监听 */
class ChapterOpenListener implements View.OnClickListener {

	final ChapterListController owner;

	String chapterId;

	public ChapterOpenListener(ChapterListController owner, String chapterid) {
		this.owner = owner;
		chapterId = chapterid;
	}

	@Override
	public void onClick(View v) {
		if(owner.bookInfo!=null){
			try{
				if(owner.readMode==1) {
					BookReadManager bookReadManager = new BookReadManager(owner.mContext, owner.workDir);
					bookReadManager.openBook(owner.bookInfo.bookId, chapterId, false);
				} else {
					owner.openChapter(owner.buildBookPath(owner.bookInfo.bookId), owner.bookInfo, chapterId);
				}
				
				if(owner.workDir==1){
					((IydBaseActivity) owner.mContext).popFg("meber_fragment_toc");
				}else{
					((IydBaseActivity) owner.mContext).popFg("fragment_toc");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
