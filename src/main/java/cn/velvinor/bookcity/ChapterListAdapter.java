/*
 * Adapts the controller's chapter list into list rows by copying each ChapterInfo3 into a
 * ChapterItem. Download state starts at -2 and is resolved lazily in getView through the
 * controller, then cached in the item, so storage is checked at most once per item until the rows
 * are rebuilt. Downloaded rows get a listener that opens the chapter, and the others get one that
 * starts a download. The row at the selected index is recoloured last.
 */
package cn.velvinor.bookcity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

import java.util.ArrayList;
import java.util.List;

class ChapterListAdapter extends BaseAdapter {

	/**
	 * Fixed at construction from owner.chapterId; indexOfChapter returns 0 for a null or unknown
	 * id, so in that case the first row is highlighted.
	 */
	private int selectedIndex = -1;

	final ChapterListController owner;

	private List items = new ArrayList();

	public ChapterListAdapter(ChapterListController owner) {
		super();
		this.owner = owner;

		init();
		selectedIndex = owner.indexOfChapter(owner.chapterId);
	}

	/**
	 * Rebuilds the rows from owner.chapterList with fresh -2 states, so download checks run again,
	 * for example after a download finishes; unlike init, it copies each chapter's feeType.
	 */
	public void reloadItems() {
		List items = new ArrayList();
		for (int i = 0; i < owner.chapterList.size(); i++) {
			cn.velvinor.service.http.ChapterInfo3 chapter = (cn.velvinor.service.http.ChapterInfo3) owner.chapterList.get(i);
			ChapterItem item = new ChapterItem(owner);
			item.index = i;
			item.itemType = 0;
			item.downloadState = -2;
			item.feeType = chapter.feeType;
			item.name = chapter.name;
			item.chapterId = chapter.chapterId;
			items.add(item);
		}
		setItems(items);
	}

	/**
	 * Replaces the contents of the held list rather than the reference, then tells the ListView to
	 * redraw.
	 */
	public void setItems(List items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A layout is inflated only when no recycled row is offered; recycled rows are fully
			// re-bound below, including their click listener.
			convertView = owner.mInflater.inflate(2130903066,
					null);
		}
		LinearLayout downloadButton = (LinearLayout) convertView
				.findViewById(2131230897);
		TextView textView = (TextView) convertView
				.findViewById(2131230898);
		ChapterItem chapter = (ChapterItem) items.get(position);
		textView.setText(chapter.name);
		// -2 means not yet checked; the result, 0 for downloaded or -1 otherwise, is stored so
		// later scrolling reuses it.
		if (-2 == chapter.downloadState) {
			chapter.downloadState = owner.isChapterDownloaded(owner.bookId,
					chapter.chapterId) ? 0 : -1;
		}
		// 是否已下载
		boolean isDownloaded = chapter.downloadState == 0;
		if (isDownloaded) {
			textView.setTextColor(ReadingJoyApp.iydSysApp.getResources()
					.getColor(2131296468));
			downloadButton.setOnClickListener(new ChapterOpenListener(owner,
					chapter.chapterId));
		} else {
			textView.setTextColor(ReadingJoyApp.iydSysApp.getResources()
					.getColor(2131296467));
			// The second argument is the row's index, which the listener stores as its index.
			downloadButton.setOnClickListener(new ChapterClickListener(owner,
					chapter.index, chapter.chapterId));
		}
		// Applied after the download colour, so the selected row's colour overrides either one.
		if (selectedIndex == position) {
			textView.setTextColor(owner.mContext.getResources().getColor(
					2131296314));
		}
		return convertView;
	}
	
	/**
	 * Called once from the constructor; it appends to items without clearing, and it sets every
	 * feeType to 0.
	 */
	public void init() {
		for (int i = 0; i < owner.chapterList.size(); i++) {
			cn.velvinor.service.http.ChapterInfo3 chapter = (cn.velvinor.service.http.ChapterInfo3) owner.chapterList.get(i);
			ChapterItem item = new ChapterItem(owner);
			item.index = i;
			item.itemType = 0;
			item.downloadState = -2;
			item.feeType = 0;
			item.name = chapter.name;
			item.chapterId = chapter.chapterId;
			// 将解析到的章节放到列表里
			items.add(item);
		}
	}
}
