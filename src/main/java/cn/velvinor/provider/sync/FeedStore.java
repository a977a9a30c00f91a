/*
 * Caches feed items, comments and tags for the signed-in user in five tables, each reached through
 * the application's ContentResolver at one fixed URI. Every public method reads the current user
 * id from UserSession when it runs and queries, updates and deletes by the curUserId column,
 * except the logo update, which matches the userId column. Writes pass through converters that
 * copy only non-null fields into ContentValues. The batch save methods trim the target table to 50
 * rows, then look each item up by id to choose between insert and update. Most readers walk a
 * cursor in newest-cdate order, rebuild entities column by column and stop at 20 items, and the
 * paging readers first skip forward to a given id.
 */
package cn.velvinor.provider.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.model.entity.CategoryEntry;
import cn.velvinor.provider.model.entity.Comment;
import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.provider.knowledge.KnowledgeContract;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton wrapper with no per-user state; each method reaches storage through
 * ReadingJoyApp.iydSysApp, so that static field must be set before any call or the call fails with
 * a null reference.
 */
public class FeedStore {
    /**
     * Created lazily by getInstance and reused on every later call.
     */
    private static FeedStore instance;
    /**
     * Upper bound on items returned by the recent and paged loaders; loadAllTags ignores it. The
     * trim methods use their own limit of 50, so a table can hold more rows than one page returns.
     */
    private final int maxItems = 20;

    private FeedStore() {
    }

    /**
     * Builds the instance on the first call and returns that same object afterward; the private
     * constructor makes this the only way to get one.
     */
    public static FeedStore getInstance() {
        if (instance == null) {
            instance = new FeedStore();
        }
        return instance;
    }

    /**
     * Copies each non-null field of the item into ContentValues keyed by column name. Leaving
     * nulls out matters for updates: a column whose field is null keeps its stored value instead
     * of being cleared, so an upsert acts as a partial merge. Example: an item with only id and
     * title set, sent to an update, changes just those two columns.
     */
    private ContentValues toPostValues(KnowledgeItem item) {
        ContentValues values = new ContentValues();
        if (item.id != null) {
            values.put("id", item.id);
        }
        if (item.content != null) {
            values.put("content", item.content);
        }
        if (item.userId != null) {
            values.put("userId", item.userId);
        }
        if (item.cdate != null) {
            values.put("cdate", item.cdate);
        }
        if (item.nickName != null) {
            values.put("nickName", item.nickName);
        }
        if (item.sort != null) {
            values.put("sort", item.sort);
        }
        if (item.imgUrl != null) {
            values.put("imgUrl", item.imgUrl);
        }
        if (item.epubUrl != null) {
            values.put("epubUrl", item.epubUrl);
        }
        if (item.sourceUrl != null) {
            values.put("sourceUrl", item.sourceUrl);
        }
        // -1 marks publish and open as unset, so a stored flag survives an update from an item
        // that lacks it; any other value, including 0, is written.
        if (item.publish != -1) {
            values.put("publish", Integer.valueOf(item.publish));
        }
        if (item.open != -1) {
            values.put("open", Integer.valueOf(item.open));
        }
        if (item.userLogo != null) {
            values.put("userLogo", item.userLogo);
        }
        if (item.richText != null) {
            values.put("richText", item.richText);
        }
        if (item.title != null) {
            values.put("title", item.title);
        }
        if (item.curUserId != null) {
            values.put("curUserId", item.curUserId);
        }
        if (item.packageSize != null) {
            values.put("packageSize", item.packageSize);
        }
        return values;
    }

    /**
     * Reuses the item converter, which compiles because Comment is accepted where a KnowledgeItem
     * is expected, then adds the comments column when it is non-null.
     */
    private ContentValues toCommentValues(Comment item) {
        ContentValues values = toPostValues(item);
        if (item.comments != null) {
            values.put("comments", item.comments);
        }
        return values;
    }

    /**
     * Tag converter with the same skip-null rule; an entry built by addLocalTag carries only name,
     * type and curUserId, so no id, udate or cdate is supplied for it.
     */
    private ContentValues toTagValues(CategoryEntry tag) {
        ContentValues item = new ContentValues();
        if (tag.id != null) {
            item.put("id", tag.id);
        }
        if (tag.name != null) {
            item.put("name", tag.name);
        }
        if (tag.udate != null) {
            item.put("udate", tag.udate);
        }
        if (tag.cdate != null) {
            item.put("cdate", tag.cdate);
        }
        if (tag.type != null) {
            item.put("type", tag.type);
        }
        if (tag.curUserId != null) {
            item.put("curUserId", tag.curUserId);
        }
        return item;
    }

    /**
     * Each update helper sends values, selection and arguments to one fixed URI and returns the
     * provider's count of changed rows. Post rows live at ATTENTION_URI, sync rows at LATEST_URI,
     * tag rows at HOT_URI, comment rows at FAVORITE_URI and share rows at TAG_URI; the query,
     * insert and delete helpers below keep the same mapping.
     */
    private int updatePostRows(ContentValues values, String whereClause, String[] params) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(KnowledgeContract.ATTENTION_URI, values, whereClause, params);
    }

    private int updateSyncRows(ContentValues values, String whereClause, String[] params) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(KnowledgeContract.LATEST_URI, values, whereClause, params);
    }

    private int updateTagRows(ContentValues values, String whereClause, String[] params) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(KnowledgeContract.HOT_URI, values, whereClause, params);
    }

    private int updateCommentRows(ContentValues values, String whereClause, String[] params) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(KnowledgeContract.FAVORITE_URI, values, whereClause, params);
    }

    private int updateShareRows(ContentValues values, String whereClause, String[] params) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(KnowledgeContract.TAG_URI, values, whereClause, params);
    }

    /**
     * Query helpers pass a null projection so all columns come back, which the loaders rely on
     * when they look columns up by name. The cursor may be null and belongs to the caller, who
     * must close it.
     */
    private Cursor queryPostRows(String whereClause, String[] params, String order) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(KnowledgeContract.ATTENTION_URI, null, whereClause, params, order);
    }

    private Cursor querySyncRows(String whereClause, String[] params, String order) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(KnowledgeContract.LATEST_URI, null, whereClause, params, order);
    }

    private Cursor queryTagRows(String whereClause, String[] params, String order) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(KnowledgeContract.HOT_URI, null, whereClause, params, order);
    }

    private Cursor queryCommentRows(String whereClause, String[] params, String order) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(KnowledgeContract.FAVORITE_URI, null, whereClause, params, order);
    }

    private Cursor queryShareRows(String whereClause, String[] params, String order) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(KnowledgeContract.TAG_URI, null, whereClause, params, order);
    }

    /**
     * Insert helpers return the Uri the provider reports for the new row; no caller in this class
     * uses it.
     */
    private Uri insertPostRow(ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(KnowledgeContract.ATTENTION_URI, values);
    }

    private Uri insertSyncRow(ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(KnowledgeContract.LATEST_URI, values);
    }

    private Uri insertTagRow(ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(KnowledgeContract.HOT_URI, values);
    }

    private Uri insertCommentRow(ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(KnowledgeContract.FAVORITE_URI, values);
    }

    private Uri insertShareRow(ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(KnowledgeContract.TAG_URI, values);
    }

    /**
     * Delete helpers return the number of rows removed; every caller here ignores that count.
     */
    private int deletePostRows(String whereClause, String[] params) {
        return ReadingJoyApp.iydSysApp.getContentResolver().delete(KnowledgeContract.ATTENTION_URI, whereClause, params);
    }

    private int deleteSyncRows(String whereClause, String[] params) {
        return ReadingJoyApp.iydSysApp.getContentResolver().delete(KnowledgeContract.LATEST_URI, whereClause, params);
    }

    private int deleteTagRows(String whereClause, String[] params) {
        return ReadingJoyApp.iydSysApp.getContentResolver().delete(KnowledgeContract.HOT_URI, whereClause, params);
    }

    private int deleteCommentRows(String whereClause, String[] params) {
        return ReadingJoyApp.iydSysApp.getContentResolver().delete(KnowledgeContract.FAVORITE_URI, whereClause, params);
    }

    /**
     * Writes a new avatar URL into the stored rows of four tables. Rows are matched on userId, the
     * author column, not on curUserId, so the change reaches every row authored by the signed-in
     * user whichever cache owner it was stored under. Rows at TAG_URI are not touched.
     */
    public void updateUserLogo(String userLogo) {
        // Null or empty input leaves all tables unchanged; the values hold only userLogo, so every
        // other column keeps its contents.
        if (userLogo != null && !userLogo.equals("")) {
            String userId = UserSession.getUSER();
            String[] params = new String[]{userId};
            ContentValues values = new ContentValues();
            values.put("userLogo", userLogo);
            updateCommentRows(values, "userId=?", params);
            updatePostRows(values, "userId=?", params);
            updateTagRows(values, "userId=?", params);
            updateSyncRows(values, "userId=?", params);
        }
    }

    /**
     * Upserts each tag into the TAG_URI table, keyed by name and current user rather than by id.
     * The list must be non-null. Example: saving a tag named "x" twice updates the first row
     * instead of adding a second one.
     */
    public void saveLocalTags(List<CategoryEntry> tags) {
        for (int i = 0; i < tags.size(); i++) {
            CategoryEntry tag = tags.get(i);
            // Overwrites any curUserId the caller set, so the column is always written and the tag
            // lands under the signed-in user.
            tag.curUserId = UserSession.getUSER();
            // hasTagNamed runs its own query and closes its cursor, so each tag costs one lookup
            // plus one write; a lookup that throws reports false and the tag is inserted.
            if (hasTagNamed(tag.name)) {
                updateShareRows(toTagValues(tag), "name=? and curUserId=?", new String[]{tag.name, UserSession.getUSER()});
            } else {
                insertShareRow(toTagValues(tag));
            }
        }
    }

    /**
     * Returns up to 20 ATTENTION_URI rows for the current user, newest cdate first, each copied
     * into a new KnowledgeItem; curUserId is not read back. On any Exception the trace is printed
     * and the items built so far are returned, so the result may be partial or empty.
     */
    public ArrayList loadRecentPosts() {
        ArrayList<KnowledgeItem> feedList = new ArrayList();
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        String order = "cdate desc";
        Cursor c = null;
        try {
            c = queryPostRows("curUserId=?", params, order);
            if (c != null) {
                while (c.moveToNext()) {
                    KnowledgeItem item = new KnowledgeItem();
                    item.userId = c.getString(c.getColumnIndex("userId"));
                    item.userLogo = c.getString(c.getColumnIndex("userLogo"));
                    item.id = c.getString(c.getColumnIndex("id"));
                    item.content = c.getString(c.getColumnIndex("content"));
                    item.sort = c.getString(c.getColumnIndex("sort"));
                    item.cdate = c.getString(c.getColumnIndex("cdate"));
                    item.sourceUrl = c.getString(c.getColumnIndex("sourceUrl"));
                    item.epubUrl = c.getString(c.getColumnIndex("epubUrl"));
                    item.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
                    item.nickName = c.getString(c.getColumnIndex("nickName"));
                    item.publish = c.getInt(c.getColumnIndex("publish"));
                    item.open = c.getInt(c.getColumnIndex("open"));
                    item.title = c.getString(c.getColumnIndex("title"));
                    item.richText = c.getString(c.getColumnIndex("richText"));
                    item.packageSize = c.getString(c.getColumnIndex("packageSize"));
                    feedList.add(item);
                    // The cap is applied while walking the cursor, not in the query, so with 25
                    // stored rows only the newest 20 become objects.
                    if (feedList.size() >= this.maxItems) {
                        break;
                    }
                }
                c.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return feedList;
    }

    /**
     * Stores a batch in the ATTENTION_URI table. A null list is ignored. Trimming runs once before
     * the loop using the batch size, then each item is stamped with the current user and upserted
     * by id.
     */
    public void savePosts(ArrayList<KnowledgeItem> list) {
        if (list != null) {
            // Every item counts as incoming even when it will only update an existing row, so the
            // table can end below 50. Example: 50 stored rows and a batch of 10 ids already
            // present but not among the oldest: the 10 oldest rows are deleted, the 10 others are
            // updated, and 40 rows remain.
            trimPostCache(list.size());
            for (int i = 0; i < list.size(); i++) {
                Cursor c = null;
                KnowledgeItem item = list.get(i);
                item.curUserId = UserSession.getUSER();
                String[] params = new String[]{item.id, item.curUserId};
                try {
                    c = queryPostRows("id =? and curUserId=?", params, null);
                    // A null cursor is handled like no match, so the item is inserted; an
                    // exception from the lookup or the write is printed and the loop moves on to
                    // the next item.
                    if (c == null || !c.moveToNext()) {
                        insertPostRow(copyForAdd(item));
                    } else {
                        // The same id and user arguments pick the row to update; fields that are
                        // null in the item keep their stored values.
                        updatePostRows(copyForAdd(item), "id=? and curUserId=?", params);
                        c.close();
                    }
                    if (c != null) {
                        c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (c != null) {
                        c.close();
                    }
                } catch (Throwable th) {
                    if (c != null) {
                        c.close();
                    }
                    throw th;
                }
            }
        }
    }

    /**
     * Same batch upsert as savePosts, but trimmed with trimSyncCache and written to FAVORITE_URI.
     * Items are matched on id and curUserId, and a null list is ignored.
     */
    public void syncPosts(ArrayList<KnowledgeItem> posts) {
        if (posts != null) {
            trimSyncCache(posts.size());
            for (int i = 0; i < posts.size(); i++) {
                Cursor c = null;
                KnowledgeItem item = posts.get(i);
                item.curUserId = UserSession.getUSER();
                String[] params = new String[]{item.id, item.curUserId};
                try {
                    // Lookup and write both use FAVORITE_URI, so these rows stay separate from the
                    // ATTENTION_URI rows that savePosts keeps.
                    c = queryCommentRows("id =? and curUserId=?", params, null);
                    if (c == null || !c.moveToNext()) {
                        insertCommentRow(copyForSync(item));
                    } else {
                        updateCommentRows(copyForSync(item), "id=? and curUserId=?", params);
                    }
                    if (c != null) {
                        c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (c != null) {
                        c.close();
                    }
                } catch (Throwable th) {
                    if (c != null) {
                        c.close();
                    }
                    throw th;
                }
            }
        }
    }

    /**
     * Reads up to 20 FAVORITE_URI rows for the current user, newest cdate first, into
     * KnowledgeItem objects; this is the table syncPosts fills and loadSyncPostsBefore pages
     * through in the same order.
     */
    public ArrayList loadSyncPostList() {
        ArrayList<KnowledgeItem> feedList = new ArrayList();
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        String order = "cdate desc";
        Cursor c = null;
        try {
            c = queryCommentRows("curUserId=?", params, order);
            // The null check sits in the loop condition, so with no cursor the list stays empty
            // and nothing is closed.
            while (c != null) {
                if (!c.moveToNext()) {
                    break;
                }
                KnowledgeItem item = new KnowledgeItem();
                item.userId = c.getString(c.getColumnIndex("userId"));
                item.userLogo = c.getString(c.getColumnIndex("userLogo"));
                item.id = c.getString(c.getColumnIndex("id"));
                item.content = c.getString(c.getColumnIndex("content"));
                item.sort = c.getString(c.getColumnIndex("sort"));
                item.cdate = c.getString(c.getColumnIndex("cdate"));
                item.sourceUrl = c.getString(c.getColumnIndex("sourceUrl"));
                item.epubUrl = c.getString(c.getColumnIndex("epubUrl"));
                item.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
                item.nickName = c.getString(c.getColumnIndex("nickName"));
                item.publish = c.getInt(c.getColumnIndex("publish"));
                item.open = c.getInt(c.getColumnIndex("open"));
                item.title = c.getString(c.getColumnIndex("title"));
                item.richText = c.getString(c.getColumnIndex("richText"));
                item.packageSize = c.getString(c.getColumnIndex("packageSize"));
                feedList.add(item);
                if (feedList.size() >= this.maxItems) {
                    break;
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return feedList;
    }

    /**
     * Returns the id of the newest FAVORITE_URI row for the current user as text. It is "0" when
     * there are no rows, when the cursor is null, or when reading fails, because feedId starts at
     * 0 and is only replaced on success.
     */
    public String getLatestSyncId() {
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Long feedId = Long.valueOf(0);
        Cursor c = null;
        try {
            c = queryCommentRows("curUserId=?", params, "cdate desc");
            if (c != null) {
                while (c.moveToNext()) {
                    // Only the first row, the one with the greatest cdate, is read; the break ends
                    // the loop after a single pass.
                    feedId = Long.valueOf(c.getLong(c.getColumnIndex("id")));
                    break;
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        // Concatenation with an empty string yields the decimal text of the Long, for example 0
        // becomes "0".
        return feedId + "";
    }

    /**
     * True when the current user has at least one FAVORITE_URI row; a null cursor or a failed
     * query gives false.
     */
    public boolean hasSyncPosts() {
        boolean haslatest = false;
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Cursor c = null;
        try {
            c = queryCommentRows("curUserId=?", params, null);
            if (c == null || !c.moveToNext()) {
                haslatest = false;
            } else {
                haslatest = true;
                c.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return haslatest;
    }

    /**
     * Replaces the current user's HOT_URI rows with the given items. Old rows are deleted only
     * when the list has at least one item, so a null or empty list keeps the existing rows. Items
     * are inserted without a lookup, so duplicate ids in the list become duplicate rows.
     */
    public void replaceSyncPosts(ArrayList<KnowledgeItem> posts) {
        if (posts != null && posts.size() != 0) {
            // Deletion runs before the inserts so no row from the previous list remains alongside
            // the new ones.
            clearUserTags();
            for (int i = 0; i < posts.size(); i++) {
                KnowledgeItem item = posts.get(i);
                item.curUserId = UserSession.getUSER();
                insertTagRow(copyForUpdate(item));
            }
        }
    }

    /**
     * Applies a list of change records to the LATEST_URI table: "add" upserts the comment by id
     * and current user, and "del" removes the row with that id. Each comment is stamped with
     * curUserId first, so both branches use the signed-in user. Errors inside the add branch are
     * printed and processing continues with the next comment.
     */
    public boolean saveComments(ArrayList<Comment> commentsList) {
        if (commentsList != null) {
            for (int i = 0; i < commentsList.size(); i++) {
                Comment comment = commentsList.get(i);
                comment.curUserId = UserSession.getUSER();
                String[] params = new String[]{comment.id, comment.curUserId};
                Cursor c = null;
                // action must be non-null. contentEquals with a null argument throws before any
                // try block, so the exception leaves this method and the remaining comments are
                // not processed. Values other than "add" and "del" are ignored.
                if ("add".contentEquals(comment.action)) {
                    try {
                        c = querySyncRows("id =? and curUserId=?", params, null);
                        if (c == null || !c.moveToNext()) {
                            // Inserted values include the comments column through toCommentValues,
                            // which the add branch also uses for its update.
                            insertSyncRow(toCommentValues(comment));
                        } else {
                            updateSyncRows(toCommentValues(comment), "id=? and curUserId=?", params);
                            c.close();
                        }
                        if (c != null) {
                            c.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (c != null) {
                            c.close();
                        }
                    } catch (Throwable th) {
                        if (c != null) {
                            c.close();
                        }
                        throw th;
                    }
                }
                if ("del".contentEquals(comment.action)) {
                    // A "del" record needs only its id; if no row matches, the delete removes
                    // nothing and the loop continues.
                    deleteSyncRows("id=? and curUserId=?", params);
                }
            }
        }
        // True whenever a list was supplied, whether or not any row changed; false only for a null
        // list.
        return commentsList != null;
    }

    /**
     * copyForAdd, copyForSync and copyForUpdate all delegate to toPostValues and so apply the same
     * skip-null rule; they differ only in their callers, which are savePosts, syncPosts and
     * replaceSyncPosts.
     */
    private ContentValues copyForAdd(KnowledgeItem src) {
        return toPostValues(src);
    }

    /**
     * Deletes every HOT_URI row for the current user; replaceSyncPosts is its only caller, and it
     * calls this before its inserts.
     */
    private void clearUserTags() {
        deleteTagRows("curUserId=?", new String[]{UserSession.getUSER()});
    }

    private ContentValues copyForSync(KnowledgeItem src) {
        return toPostValues(src);
    }

    private ContentValues copyForUpdate(KnowledgeItem src) {
        return toPostValues(src);
    }

    /**
     * Returns the raw cursor over the current user's TAG_URI rows, newest udate first. The caller
     * owns the cursor and must close it, and it may be null.
     */
    public Cursor queryRecentShares() {
        return queryShareRows("curUserId=?", new String[]{UserSession.getUSER()}, "udate desc");
    }

    /**
     * True when a TAG_URI row with this name exists for the current user; any failure during the
     * lookup returns false, which saveLocalTags treats as a signal to insert.
     */
    public boolean hasTagNamed(String tagName) {
        boolean hastagnamed = false;
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{tagName, curUserId};
        Cursor c = null;
        try {
            c = queryShareRows("name=? and curUserId=?", params, null);
            if (c == null || !c.moveToNext()) {
                hastagnamed = false;
            } else {
                hastagnamed = true;
                c.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return hastagnamed;
    }

    /**
     * Loads every HOT_URI row for the current user, with no item cap and no sort order passed to
     * the query; these are the rows replaceSyncPosts writes.
     */
    public ArrayList loadAllTags() {
        Cursor c = null;
        ArrayList<KnowledgeItem> feedList = new ArrayList();
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        try {
            c = queryTagRows("curUserId=?", params, null);
            while (c != null) {
                if (!c.moveToNext()) {
                    break;
                }
                KnowledgeItem item = new KnowledgeItem();
                item.userId = c.getString(c.getColumnIndex("userId"));
                item.userLogo = c.getString(c.getColumnIndex("userLogo"));
                item.id = c.getString(c.getColumnIndex("id"));
                item.content = c.getString(c.getColumnIndex("content"));
                item.sort = c.getString(c.getColumnIndex("sort"));
                item.cdate = c.getString(c.getColumnIndex("cdate"));
                item.sourceUrl = c.getString(c.getColumnIndex("sourceUrl"));
                item.epubUrl = c.getString(c.getColumnIndex("epubUrl"));
                item.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
                item.nickName = c.getString(c.getColumnIndex("nickName"));
                item.publish = c.getInt(c.getColumnIndex("publish"));
                item.open = c.getInt(c.getColumnIndex("open"));
                item.title = c.getString(c.getColumnIndex("title"));
                item.richText = c.getString(c.getColumnIndex("richText"));
                item.packageSize = c.getString(c.getColumnIndex("packageSize"));
                feedList.add(item);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return feedList;
    }

    /**
     * Reads up to 20 LATEST_URI rows for the current user, newest cdate first, as Comment objects.
     * Only the columns shared with KnowledgeItem are copied; the comments column is not read back.
     */
    public ArrayList loadRecentComments() {
        ArrayList<Comment> feedList = new ArrayList();
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        String order = "cdate desc";
        Cursor c = null;
        try {
            c = querySyncRows("curUserId=?", params, order);
            if (c != null) {
                while (c.moveToNext()) {
                    Comment item = new Comment();
                    item.userId = c.getString(c.getColumnIndex("userId"));
                    item.userLogo = c.getString(c.getColumnIndex("userLogo"));
                    item.id = c.getString(c.getColumnIndex("id"));
                    item.content = c.getString(c.getColumnIndex("content"));
                    item.sort = c.getString(c.getColumnIndex("sort"));
                    item.cdate = c.getString(c.getColumnIndex("cdate"));
                    item.sourceUrl = c.getString(c.getColumnIndex("sourceUrl"));
                    item.epubUrl = c.getString(c.getColumnIndex("epubUrl"));
                    item.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
                    item.nickName = c.getString(c.getColumnIndex("nickName"));
                    item.publish = c.getInt(c.getColumnIndex("publish"));
                    item.open = c.getInt(c.getColumnIndex("open"));
                    item.title = c.getString(c.getColumnIndex("title"));
                    item.richText = c.getString(c.getColumnIndex("richText"));
                    item.packageSize = c.getString(c.getColumnIndex("packageSize"));
                    feedList.add(item);
                    if (feedList.size() >= this.maxItems) {
                        break;
                    }
                }
                c.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return feedList;
    }

    /**
     * Deletes the LATEST_URI row with this id for the current user, in the same table that
     * saveComments and addComment write.
     */
    public void removePost(String postid) {
        deleteSyncRows("id=? and curUserId=?", new String[]{postid, UserSession.getUSER()});
    }

    /**
     * Deletes all ATTENTION_URI rows of the current user; rows stored under other users stay.
     */
    public void clearPosts() {
        deletePostRows("curUserId=?", new String[]{UserSession.getUSER()});
    }

    /**
     * Inserts with no existence check, unlike the "add" branch of saveComments, so calling it
     * twice with the same id stores two rows.
     */
    public void addComment(Comment comment) {
        comment.curUserId = UserSession.getUSER();
        insertSyncRow(toCommentValues(comment));
    }

    /**
     * True when the current user has at least one ATTENTION_URI row; a null cursor or an error
     * gives false.
     */
    public boolean hasPosts() {
        boolean hasposts = false;
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Cursor c = null;
        try {
            c = queryPostRows("curUserId=?", params, null);
            if (c == null || !c.moveToNext()) {
                hasposts = false;
            } else {
                hasposts = true;
                c.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return hasposts;
    }

    /**
     * Same check against LATEST_URI, the table that saveComments and addComment fill.
     */
    public boolean hasComments() {
        boolean hascomments = false;
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Cursor c = null;
        try {
            c = querySyncRows("curUserId=?", params, null);
            if (c == null || !c.moveToNext()) {
                hascomments = false;
            } else {
                hascomments = true;
                c.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return hascomments;
    }

    /**
     * Same check against HOT_URI, the table that replaceSyncPosts fills.
     */
    public boolean hasAnyTag() {
        boolean hasAnyTag = false;
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Cursor c = null;
        try {
            c = queryTagRows("curUserId=?", params, null);
            if (c == null || !c.moveToNext()) {
                hasAnyTag = false;
            } else {
                hasAnyTag = true;
                c.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return hasAnyTag;
    }

    /**
     * Same as getLatestSyncId but reads ATTENTION_URI, returning "0" when the user has no rows or
     * the read fails.
     */
    public String getLatestPostId() {
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Long feedId = Long.valueOf(0);
        Cursor c = null;
        try {
            c = queryPostRows("curUserId=?", params, "cdate desc");
            if (c != null) {
                while (c.moveToNext()) {
                    feedId = Long.valueOf(c.getLong(c.getColumnIndex("id")));
                    break;
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return feedId + "";
    }

    // Deletes the oldest rows so that no more than 50 remain once the incoming ones are added.
    public void trimPostCache(int incoming) {
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Cursor c = null;
        int count = 0;
        int trimCount = 0;
        int deleted = 0;
        try {
            // Ascending cdate puts the rows to drop at the front of the cursor, so the loop below
            // can stop as soon as enough are gone.
            c = queryPostRows("curUserId=?", params, "cdate asc");
            if (c != null) {
                count = c.getCount();
                // Example: 45 stored rows and 10 incoming give 55, so trimCount is 5. When the
                // total is 50 or less, trimCount stays 0 and nothing is deleted.
                if (count + incoming > 50) {
                    trimCount = (count + incoming) - 50;
                }
                // moveToNext runs before the pre-incremented counter is compared, so exactly
                // trimCount rows go when that many exist. With trimCount 5, rows one to five are
                // deleted and the sixth pass stops when deleted reaches 6. If incoming alone
                // exceeds 50, trimCount passes the row count and every row is deleted.
                while (c.moveToNext() && ++deleted <= trimCount) {
                    // Rows are deleted one by one through the _id column, not the id column, and
                    // the cursor keeps being read while the deletes run.
                    deletePostRows("_id=? and curUserId=?", new String[]{c.getString(c.getColumnIndex("_id")), UserSession.getUSER()});
                }
                c.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
    }

    // Deletes the oldest rows so that no more than 50 remain once the incoming ones are added.
    public void trimSyncCache(int incoming) {
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Cursor c = null;
        int count = 0;
        int trimCount = 0;
        int deleted = 0;
        try {
            // Same trimming rule as trimPostCache, applied to FAVORITE_URI rows before syncPosts
            // adds its batch.
            c = queryCommentRows("curUserId=?", params, "cdate asc");
            if (c != null) {
                count = c.getCount();
                // Example: 60 stored rows and 5 incoming give trimCount 15, leaving 45 old rows,
                // which reach 50 once the new ones are added.
                if (count + incoming > 50) {
                    trimCount = (count + incoming) - 50;
                }
                while (c.moveToNext() && ++deleted <= trimCount) {
                    deleteCommentRows("_id=? and curUserId=?", new String[]{c.getString(c.getColumnIndex("_id")), UserSession.getUSER()});
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
    }

    /**
     * Inserts a tag with the given name, type "local" and the current user. There is no existence
     * check, unlike saveLocalTags, so the same name can be stored twice.
     */
    public void addLocalTag(String tag) {
        CategoryEntry item = new CategoryEntry();
        item.name = tag;
        item.type = "local";
        item.curUserId = UserSession.getUSER();
        insertShareRow(toTagValues(item));
    }

    /**
     * True when LATEST_URI has a row with this id for the current user; a null cursor or an error
     * gives false.
     */
    public boolean isPostSaved(String strpost_id) {
        boolean issave = false;
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{strpost_id, curUserId};
        Cursor c = null;
        try {
            c = querySyncRows("id =? and curUserId=?", params, null);
            if (c == null || !c.moveToNext()) {
                issave = false;
            } else {
                issave = true;
                c.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return issave;
    }

    /**
     * Returns up to 20 ATTENTION_URI rows that follow startPostId in newest-first order, not
     * including that row. If the id is not found, the skip loop uses up the cursor and the result
     * is empty. A null startPostId, or a stored null id reached before the match, makes
     * contentEquals or the call on it throw; that is caught and an empty list is returned.
     */
    public ArrayList loadPostsBefore(String startPostId) {
        ArrayList<KnowledgeItem> feedList = new ArrayList();
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Cursor c = null;
        try {
            c = queryPostRows("curUserId=?", params, "cdate desc");
            // Skip forward past the row with the given id; the page starts after it.
            while (c != null && c.moveToNext() && !c.getString(c.getColumnIndex("id")).contentEquals(startPostId)) {
            }
            // Once the cursor is on the matching row, each moveToNext reads one older row until 20
            // are collected or the rows run out. Example: with ids ordered c, b, a and start b,
            // only a is returned.
            while (true) {
                if (c == null) {
                    break;
                } else if (c.moveToNext()) {
                    KnowledgeItem item = new KnowledgeItem();
                    item.userId = c.getString(c.getColumnIndex("userId"));
                    item.userLogo = c.getString(c.getColumnIndex("userLogo"));
                    item.id = c.getString(c.getColumnIndex("id"));
                    item.content = c.getString(c.getColumnIndex("content"));
                    item.sort = c.getString(c.getColumnIndex("sort"));
                    item.cdate = c.getString(c.getColumnIndex("cdate"));
                    item.sourceUrl = c.getString(c.getColumnIndex("sourceUrl"));
                    item.epubUrl = c.getString(c.getColumnIndex("epubUrl"));
                    item.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
                    item.nickName = c.getString(c.getColumnIndex("nickName"));
                    item.publish = c.getInt(c.getColumnIndex("publish"));
                    item.open = c.getInt(c.getColumnIndex("open"));
                    item.title = c.getString(c.getColumnIndex("title"));
                    item.richText = c.getString(c.getColumnIndex("richText"));
                    item.packageSize = c.getString(c.getColumnIndex("packageSize"));
                    feedList.add(item);
                    if (feedList.size() >= this.maxItems) {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return feedList;
    }

    /**
     * Same paging over FAVORITE_URI, the rows loadSyncPostList reads; a start id that is unknown
     * or null yields an empty list.
     */
    public ArrayList loadSyncPostsBefore(String startPostId) {
        ArrayList<KnowledgeItem> feedList = new ArrayList();
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Cursor c = null;
        try {
            c = queryCommentRows("curUserId=?", params, "cdate desc");
            // Skip forward past the row with the given id; the page starts after it.
            while (c != null && c.moveToNext() && !c.getString(c.getColumnIndex("id")).contentEquals(startPostId)) {
            }
            while (true) {
                if (c == null) {
                    break;
                } else if (c.moveToNext()) {
                    KnowledgeItem item = new KnowledgeItem();
                    item.userId = c.getString(c.getColumnIndex("userId"));
                    item.userLogo = c.getString(c.getColumnIndex("userLogo"));
                    item.id = c.getString(c.getColumnIndex("id"));
                    item.content = c.getString(c.getColumnIndex("content"));
                    item.sort = c.getString(c.getColumnIndex("sort"));
                    item.cdate = c.getString(c.getColumnIndex("cdate"));
                    item.sourceUrl = c.getString(c.getColumnIndex("sourceUrl"));
                    item.epubUrl = c.getString(c.getColumnIndex("epubUrl"));
                    item.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
                    item.nickName = c.getString(c.getColumnIndex("nickName"));
                    item.publish = c.getInt(c.getColumnIndex("publish"));
                    item.open = c.getInt(c.getColumnIndex("open"));
                    item.title = c.getString(c.getColumnIndex("title"));
                    item.richText = c.getString(c.getColumnIndex("richText"));
                    item.packageSize = c.getString(c.getColumnIndex("packageSize"));
                    feedList.add(item);
                    if (feedList.size() >= this.maxItems) {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return feedList;
    }

    /**
     * Same paging over LATEST_URI, building Comment objects; like loadRecentComments it does not
     * read the comments column.
     */
    public ArrayList loadCommentsBefore(String startCommentId) {
        ArrayList<Comment> feedList = new ArrayList();
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{curUserId};
        Cursor c = null;
        try {
            c = querySyncRows("curUserId=?", params, "cdate desc");
            // Skip forward past the row with the given id; the page starts after it.
            while (c != null && c.moveToNext() && !c.getString(c.getColumnIndex("id")).contentEquals(startCommentId)) {
            }
            while (true) {
                if (c == null) {
                    break;
                } else if (c.moveToNext()) {
                    Comment item = new Comment();
                    item.userId = c.getString(c.getColumnIndex("userId"));
                    item.userLogo = c.getString(c.getColumnIndex("userLogo"));
                    item.id = c.getString(c.getColumnIndex("id"));
                    item.content = c.getString(c.getColumnIndex("content"));
                    item.sort = c.getString(c.getColumnIndex("sort"));
                    item.cdate = c.getString(c.getColumnIndex("cdate"));
                    item.sourceUrl = c.getString(c.getColumnIndex("sourceUrl"));
                    item.epubUrl = c.getString(c.getColumnIndex("epubUrl"));
                    item.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
                    item.nickName = c.getString(c.getColumnIndex("nickName"));
                    item.publish = c.getInt(c.getColumnIndex("publish"));
                    item.open = c.getInt(c.getColumnIndex("open"));
                    item.title = c.getString(c.getColumnIndex("title"));
                    item.richText = c.getString(c.getColumnIndex("richText"));
                    item.packageSize = c.getString(c.getColumnIndex("packageSize"));
                    feedList.add(item);
                    if (feedList.size() >= this.maxItems) {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return feedList;
    }

    /**
     * Looks up the LATEST_URI row with this id for the current user and reports whether its userId
     * column equals the current user. No row, a null cursor, or a null userId value, which makes
     * trim throw inside the try, all give false.
     */
    public boolean isPostOwnedByUser(String _postId) {
        boolean isOwn = false;
        String curUserId = UserSession.getUSER();
        String[] params = new String[]{_postId, curUserId};
        Cursor c = null;
        try {
            c = querySyncRows("id =? and curUserId=?", params, null);
            // moveToFirst inspects only the first matching row; if several rows share the id, the
            // others are not checked.
            if (c == null || !c.moveToFirst()) {
                isOwn = false;
            } else if (c.getString(c.getColumnIndex("userId")).trim().equals(UserSession.getUSER())) {
                isOwn = true;
            } else {
                isOwn = false;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return isOwn;
    }
}
