/*
 * Opens the note editor for a tapped list entry. Bookmark entries pass the book id and name.
 * Edited notes pass their local HTML path, except uploaded notes with no local copy: these show a
 * loading dialog and are downloaded first, so that NoteDownloadListener can finish the navigation.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.ui.ProgressDialog2;

class NoteItemClickListener implements AdapterView.OnItemClickListener
{
	final NoteListFragment owner;

	NoteItemClickListener(NoteListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		NoteEdit edit = owner.noteItems.get(position).noteEdit;
		NoteRecord bookmark = owner.noteItems.get(position).bookmark;
		// An entry with neither a note nor a bookmark is ignored.
		if (edit != null || bookmark != null)
		{
			Bundle bundle = new Bundle();
			boolean isEdit = owner.noteItems.get(position).isEdit;
			bundle.putBoolean("isEidtNote", isEdit);

			if (isEdit)
			{
				bundle.putInt("editId", edit.noteId);

				bundle.putString("bookid", edit.bookId);
				bundle.putString("bookName", edit.bookName);

				boolean cloudPathIsEmpty = (edit.cloudPath == null || edit.cloudPath.equals(""));
				boolean htmlPathIsEmpty = (edit.htmlPath == null || edit.htmlPath.equals(""));
				// Any non-empty flag counts here: cloudPath set, htmlPath null and uploadFlag "0"
				// still takes the download branch.
				boolean isUpload = (!TextUtils.isEmpty(edit.uploadFlag));


				// uploaded note without a local copy: fetch it from the cloud first
				if (!cloudPathIsEmpty && htmlPathIsEmpty && isUpload)
				{
					owner.loadingDialog = ProgressDialog2.createSimple(owner.activity, "正在加载");
					owner.loadingDialog.show();
					owner.downloadNote(edit, AppStoragePaths.readerDir);
				}
				else
				{
					// Also reached for a note with no cloud copy, in which case htmlPath may be
					// null or empty.
					bundle.putString("editHtmlPath", edit.htmlPath);
					owner.activity.showIydFragment(NoteEditorFragment.class, "fragment_note", true, bundle);
				}
			}
			else
			{
				bundle.putString("bookid", bookmark.getBookId());
				bundle.putString("bookName", bookmark.getBookName());
				owner.activity.showIydFragment(NoteEditorFragment.class, "fragment_note", true, bundle);
			}
		}
	}

}
