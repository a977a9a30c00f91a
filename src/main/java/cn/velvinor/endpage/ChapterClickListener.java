/*
 * In web reader mode, a tap on a catalog row opens WebReaderActivity at that row's chapter of the
 * current book and then pops the "fragment_toc" fragment.
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.model.ChapterItem;
import cn.velvinor.webreader.ui.WebReaderActivity;

class ChapterClickListener implements AdapterView.OnItemClickListener {
	final CatalogView catalogView;

	ChapterClickListener(CatalogView catalogView) {
		this.catalogView = catalogView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		int chapterPos;
		// Position 0 is the shared header row, so rows shift down one; for example pos 3 opens
		// item 2, and a tap on the header opens item 0.
		if (pos < 1) {
			chapterPos = 0;
		} else {
			chapterPos = pos - 1;
		}
		Intent it = new Intent();
		it.putExtra("bookid", this.catalogView.bookId);
		it.putExtra("bookid", this.catalogView.bookId);
		ChapterItem item = this.catalogView.readerAdapter.getItemAt(chapterPos);
		// With no item at that position the chapter id extra is null.
		it.putExtra("chapterid", item != null ? item.chapterId : null);
		it.putExtra("work_dir", 0);
		it.setClass(this.catalogView.context, WebReaderActivity.class);
		this.catalogView.context.startActivity(it);
		((IydBaseActivity) this.catalogView.context).popFg("fragment_toc");
	}
}
