package cn.velvinor.endpage.note;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.provider.sync.NoteStore;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.ui.BookmarkOrEdit;

import java.io.File;
import java.util.List;

/**
 * Exports the notes chosen in the note list (argument noteLists: BookmarkOrEdit entries) to text
 * files under the note folder's export directory: a book's notes and annotations as plain text,
 * an edited note page as its html; then shows where they went.
 */
public class NoteExportFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(activity);
		view.setBackgroundColor(Color.WHITE);
		view.setTextColor(Color.BLACK);
		view.setPadding(32, 32, 32, 32);
		List notes = getArguments() == null ? null : (List) getArguments().getSerializable("noteLists");
		int count = export(notes, AppStoragePaths.noteDir + "export/");
		view.setText(count > 0 ? "已导出" + count + "份笔记到\n" + AppStoragePaths.noteDir + "export/" : "没有导出笔记");
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getHostFragmentManager() != null)
					getHostFragmentManager().popBackStack();
			}
		});
		return view;
	}

	/** Writes one file per entry into dir; returns how many were written. */
	static int export(List notes, String dir) {
		int count = 0;
		if (notes == null)
			return 0;
		new File(dir).mkdirs();
		for (Object o : notes) {
			BookmarkOrEdit item = (BookmarkOrEdit) o;
			if (item.isEdit && item.noteEdit != null) {
				File html = new File(item.noteEdit.htmlPath);
				if (html.exists() && FileUtils.writeFile(FileUtils.readBytes(html), dir + item.noteEdit.bookName + "_" + item.noteEdit.editDate + ".html", false))
					count++;
			} else if (item.bookmark != null) {
				StringBuilder text = new StringBuilder(String.valueOf(item.bookmark.getBookName())).append("\n\n");
				Cursor cursor = NoteStore.getInstance().queryHighlightsByBook(item.bookmark.getBookId());
				try {
					if (cursor != null && cursor.getCount() > 0) {
						do {
							NoteRecord note = NoteStore.getInstance().cursorToNote(cursor, NoteType.NOTE);
							text.append(note.getChapterName()).append("\n").append(note.getContent()).append("\n");
							if (note.note != null && note.note.length() > 0)
								text.append("批注：").append(note.note).append("\n");
							text.append("\n");
						} while (cursor.moveToNext());
					}
				} finally {
					if (cursor != null)
						cursor.close();
				}
				if (FileUtils.writeFile(text.toString(), dir + item.bookmark.getBookName() + ".txt", false))
					count++;
			}
		}
		return count;
	}
}
