package cn.velvinor.provider.model.note;

import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.reader.ReaderInfo;

/** A stored bookmark or note of the web reader (a web_bookmark row), with its rich-text keywords. */
public class NoteRecord extends ReaderInfo {
	public String richKeyword;
	public String richKeywordOnline;
	public String createTime;
	public String noteId;
	public String chapterIdCloud;

	public NoteRecord() {
	}

	public NoteRecord(String bookId, String bookName, String chapterId, String chapterName, NoteType type, String label,
			String note, String noteTypeName, String operateId, String noteColor, int noteStart, int noteEnd,
			String localCreateTime, float percent, long pointCloudEnd, long pointCloud, long selectStartPos,
			long selectEndPos, long length, String richKeyword, String richKeywordOnline) {
		setBookId(bookId);
		setBookName(bookName);
		setChapterId(chapterId);
		setChapterName(chapterName);
		setLabel(label);
		setPercent(percent);
		this.noteType = type;
		this.note = note;
		this.noteTypeName = noteTypeName;
		this.operateId = operateId;
		this.noteColor = noteColor;
		this.noteStart = noteStart;
		this.noteEnd = noteEnd;
		this.localCreateTime = localCreateTime;
		this.pointCloudEnd = pointCloudEnd;
		this.pointCloud = pointCloud;
		this.selectStartPos = selectStartPos;
		this.selectEndPos = selectEndPos;
		this.length = length;
		this.richKeyword = richKeyword;
		this.richKeywordOnline = richKeywordOnline;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRichKeyword() {
		return richKeyword;
	}

	public void setRichKeyword(String richKeyword) {
		this.richKeyword = richKeyword;
	}

	public String getRichKeywordOnline() {
		return richKeywordOnline;
	}

	public void setChapterIdCloud(String chapterIdCloud) {
		this.chapterIdCloud = chapterIdCloud;
	}
}
