/*
 * Serializable holder for an edited note's ids, file locations and sync state; list code treats an
 * empty cloudPath as having no cloud copy, and NoteListAdapter shows the uploaded mark only for an
 * uploadFlag of "1".
 */
package cn.velvinor.webreader.ui;

import java.io.Serializable;

public class NoteEdit implements Serializable
{
	public int noteId;
	public String bookId;
	public String clientId;
	public String serverId;	
	public String htmlPath;
	public String bookName;
	public Long editDate;
	public String cloudPath;
	public String uploadFlag;
	public NoteEdit()
	{

	}
	@Override
	public String toString()
	{
		return "NoteEdit [_id=" + noteId + ", bookId=" + bookId + ", clientId=" + clientId
				+ ", serverId=" + serverId + ", htmlPath=" + htmlPath + ", bookname=" + bookName
				+ ", eidtDate=" + editDate + ", cloudPath=" + cloudPath + ", isUpload="
				+ uploadFlag + "]";
	}
}
