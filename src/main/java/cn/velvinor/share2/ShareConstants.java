/*
 * Names the string values used in share statistics. These are the subject share types that
 * ShareFragment sends as the action parameter, a result action string and older action names.
 */
package cn.velvinor.share2;

public class ShareConstants {
	public static String SHARE_TYPE_BOOK = "book.share";
	public static String SHARE_TYPE_HIGHLIGHT = "highlight.share";
	public static String SHARE_TYPE_NOTE_IMAGE = "note.image.share";
	public static String SHARE_TYPE_BOOK_COMMENT = "book.comment.share";
	public static String SHARE_TYPE_KNOWLEDGE_COMMENT = "knowledge.library.comment.share";
	public static String SHARE_TYPE_KNOWLEDGE = "knowledge.library.share";
	public static String SHARE_TYPE_FRIEND = "friend.share";

	/**
	 * Same text as the counter_id value that reportStatistics appends as a literal.
	 */
	public static String SHARE_RESULT_ACTION = "com.readingjoy.share.result";

	// 旧版统计的 action 值（share.ShareFragment 的 getShareAction 所给）
	public static String BOOK_ACTION = "book_comment";
	public static String KNOWLEDGE_COMMENT_ACTION = "knowledge_comment";
	public static String KNOWLEDGE_ACTION = "knowledge";
}
