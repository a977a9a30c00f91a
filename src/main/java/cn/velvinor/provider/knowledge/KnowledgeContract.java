/*
 * Declares the names for the knowledge store: its provider authority, one URI per table, the
 * database version and five tables. Four tables (attention, favorite, hot and latest) share one
 * set of columns, and favorite adds a comments count. The tag table has its own smaller set.
 * KnowledgeDbHelper builds its CREATE statements from these names, and the table names double as
 * the URI paths that KnowledgeProvider matches.
 */
package cn.velvinor.provider.knowledge;

import android.net.Uri;
import android.provider.BaseColumns;

public class KnowledgeContract {

	public static final int DB_VERSION = 1;
	public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW." + "knowledge");
	public static final Uri ATTENTION_URI = Uri.withAppendedPath(CONTENT_URI, AttentionContract.TABLE_NAME);
	public static final Uri FAVORITE_URI = Uri.withAppendedPath(CONTENT_URI, FavoriteContract.TABLE_NAME);
	public static final Uri HOT_URI = Uri.withAppendedPath(CONTENT_URI, HotContract.TABLE_NAME);
	public static final Uri LATEST_URI = Uri.withAppendedPath(CONTENT_URI, LatestContract.TABLE_NAME);
	public static final Uri TAG_URI = Uri.withAppendedPath(CONTENT_URI, TagContract.TABLE_NAME);
	
	/**
	 * BaseColumns supplies _ID ("_id"), the local autoincrement key, which is separate from the ID
	 * column "id" declared below.
	 */
	public static class AttentionContract implements BaseColumns {
		public static final String TABLE_NAME = "knowledgeAttention";
		
		/**
		 * Created as varchar(300) in the table, so it holds text rather than the numeric row key.
		 */
		public static final String ID = "id";
		public static final String CONTENT = "content";
		public static final String USERID = "userId";
		public static final String CDATE = "cdate";
		public static final String NICKNAME = "nickName";
		public static final String SORT = "sort";
		public static final String IMGURL = "imgUrl";
		public static final String EPUBURL = "epubUrl";
		public static final String SOURCEURL = "sourceUrl";
		/**
		 * PUBLISH and OPEN are created as INTEGER DEFAULT 0, so rows inserted without them read
		 * back 0.
		 */
		public static final String PUBLISH = "publish";
		public static final String OPEN = "open";
		public static final String USERLOGO = "userLogo";
		public static final String RICHTEXT = "richText";
		public static final String TITLE = "title";
		public static final String CURUSERID = "curUserId";
		public static final String PACKAGESIZE = "packageSize";

	}
	
	/**
	 * Same columns as AttentionContract plus COMMENTS.
	 */
	public static class FavoriteContract implements BaseColumns {
		public static final String TABLE_NAME = "knowledgeFavorite";
		
		public static final String ID = "id";
		public static final String CONTENT = "content";
		public static final String USERID = "userId";
		public static final String CDATE = "cdate";
		public static final String NICKNAME = "nickName";
		public static final String SORT = "sort";
		public static final String IMGURL = "imgUrl";
		public static final String EPUBURL = "epubUrl";
		public static final String SOURCEURL = "sourceUrl";
		public static final String PUBLISH = "publish";
		public static final String OPEN = "open";
		public static final String USERLOGO = "userLogo";
		public static final String RICHTEXT = "richText";
		/**
		 * Created as LONG DEFAULT 0. In SQLite the type name LONG gives the column NUMERIC
		 * affinity.
		 */
		public static final String COMMENTS = "comments";
		public static final String TITLE = "title";
		public static final String CURUSERID = "curUserId";
		public static final String PACKAGESIZE = "packageSize";

	}
	
	/**
	 * Column set identical to AttentionContract; only the table name differs.
	 */
	public static class HotContract implements BaseColumns {
		public static final String TABLE_NAME = "knowledgeHot";
		
		public static final String ID = "id";
		public static final String CONTENT = "content";
		public static final String USERID = "userId";
		public static final String CDATE = "cdate";
		public static final String NICKNAME = "nickName";
		public static final String SORT = "sort";
		public static final String IMGURL = "imgUrl";
		public static final String EPUBURL = "epubUrl";
		public static final String SOURCEURL = "sourceUrl";
		public static final String PUBLISH = "publish";
		public static final String OPEN = "open";
		public static final String USERLOGO = "userLogo";
		public static final String RICHTEXT = "richText";
		public static final String TITLE = "title";
		public static final String CURUSERID = "curUserId";
		public static final String PACKAGESIZE = "packageSize";

	}
	
	/**
	 * Column set identical to AttentionContract and HotContract.
	 */
	public static class LatestContract implements BaseColumns {
		public static final String TABLE_NAME = "knowledgeLatest";
		
		public static final String ID = "id";
		public static final String CONTENT = "content";
		public static final String USERID = "userId";
		public static final String CDATE = "cdate";
		public static final String NICKNAME = "nickName";
		public static final String SORT = "sort";
		public static final String IMGURL = "imgUrl";
		public static final String EPUBURL = "epubUrl";
		public static final String SOURCEURL = "sourceUrl";
		public static final String PUBLISH = "publish";
		public static final String OPEN = "open";
		public static final String USERLOGO = "userLogo";
		public static final String RICHTEXT = "richText";
		public static final String TITLE = "title";
		public static final String CURUSERID = "curUserId";
		public static final String PACKAGESIZE = "packageSize";

	}
	
	/**
	 * Tags carry their own columns and share only ID, CDATE and CURUSERID with the other four
	 * tables.
	 */
	public static class TagContract implements BaseColumns {
		public static final String TABLE_NAME = "knowledgeTag";
		
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String UDATE = "udate";
		public static final String CDATE = "cdate";
		public static final String TYPE = "type";
		/**
		 * curUserId is a column in every table of this store.
		 */
		public static final String CURUSERID = "curUserId";

	}
}
