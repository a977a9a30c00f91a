/*
 * Serializable list entry holding either an edited note or a bookmark, with isEdit choosing which
 * one the rest of the list code reads.
 */
package cn.velvinor.webreader.ui;

import java.io.Serializable;

import cn.velvinor.provider.model.note.NoteRecord;

public class BookmarkOrEdit implements Serializable
{

	public boolean isEdit = false;
	public NoteEdit noteEdit;
	public NoteRecord bookmark;

	public String action;

	public BookmarkOrEdit()
	{
		
	}

	@Override
	public String toString()
	{
		return "BookmarkOrEdit [noteedit=" + noteEdit + ", bookmark=" + bookmark + ", isEdit=" + isEdit + "]";
	}

}
