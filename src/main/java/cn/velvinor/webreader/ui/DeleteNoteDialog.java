/*
 * Confirmation popup that, on confirm, deletes each selected entry and then has the owning
 * fragment reload its list, while cancelling only shows a toast. Edited notes are removed locally,
 * with a pending delete saved for sync when they have a cloud path. Bookmark entries lose all
 * notes of their book plus the bookmark stored under the book's URL.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.provider.sync.NoteStore;
import cn.velvinor.ui.ConfirmPopup;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;

class DeleteNoteDialog extends ConfirmPopup
{
	final NoteListFragment owner;
	private final ArrayList<BookmarkOrEdit> items;

	DeleteNoteDialog(NoteListFragment owner, Context context, View showView, String title, String message, boolean showTitle,
			boolean showMessage, String positiveButtonText, ArrayList<BookmarkOrEdit> items)
	{
		super(context, showView, title, message, showTitle, showMessage, positiveButtonText);
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void onCancelClick(View anchor, boolean clickOnAnchor)
	{
		owner.showToast("取消删除");
	}

	@Override
	public void onConfirmClick(View anchor, boolean clickOnAnchor)
	{
		int size = items.size();
		for (int i = 0; i < size; i++)
		{
			BookmarkOrEdit item = items.get(i);
			if (item.isEdit)
			{
				if (item.noteEdit != null)
				{
					item.action = "delete";
					// Without a cloudPath only the client record is dropped; otherwise the entry,
					// already tagged delete above, is saved as a sync action.
					if (TextUtils.isEmpty(item.noteEdit.cloudPath))
					{
						NoteSyncUtils.deleteByClientId(item.noteEdit.clientId);
					}
					else
					{
						NoteSyncUtils.saveSyncAction(item);
					}
					NoteSyncUtils.deleteNoteById(String.valueOf(item.noteEdit.noteId));
				}
			}
			else
			{
				if (item.bookmark != null)
				{
					boolean deleted = NoteStore.getInstance().deleteNotesByBook(item.bookmark.getBookId());
					BookDao bookDao = new BookDao();
					BookListItem book = bookDao.queryBook(owner.activity, item.bookmark.getBookId(), UserSession.getUSER());

					if (book != null)
					{
						BookmarkDatabase.getInstance().deleteByUrl(book.url);
					}
					// A null book only skips the URL-keyed bookmark; the failure toast depends on
					// the note deletion alone.
					if (!deleted)
					{
						owner.showToast("笔记删除失败,请重试");
					}
				}
			}
		}
		// Runs once after all entries, even when some deletions failed.
		owner.refreshNotes();
	}
}
