/*
 * Deletes shelf books together with their stored data, and optionally their files.
 * deleteBooksInBackground shows a progress dialog and starts a DeleteThread, which runs
 * deleteBookList off the UI thread and then messages the handler field. DeleteResultHandler then
 * dismisses that dialog and refreshes shelfView. deleteBookList calls deleteBook for each item,
 * then calls syncFavoriteRecord to queue a cloud change. The progressDialog field is how the
 * worker's start and the handler's finish share one dialog.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.cloud.BookSyncManager;
import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.CloudResourceInfo;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.provider.sync.CloudSyncDao;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserSession;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.util.FileDeleter;

import java.io.File;
import java.util.ArrayList;

public class BookDeleteManager
{
  ProgressDialog2 progressDialog;
  /**
   * Handler() binds to the Looper of the thread that constructs this manager, so the completion
   * callback runs there and not on DeleteThread.
   */
  Handler handler = new DeleteResultHandler(this);
  Context mContext;
  ComBinedBookShelfView shelfView;

  public BookDeleteManager(Context paramContext, ComBinedBookShelfView paramComBinedBookShelfView)
  {
    this.mContext = paramContext;
    this.shelfView = paramComBinedBookShelfView;
  }

  /**
   * If the path is the saved last-book path, both last-book keys are blanked so they no longer
   * point at the removed book. The path is then deleted unless the id is the empty string. The
   * path must be non-null because equals is called on it.
   */
  private void clearLastBookIfMatch(String paramString1, String paramString2)
  {
    if (paramString2.equals(ReadingJoyApp.iydSysConfig.getString("lastBookpath", null)))
    {
      ReadingJoyApp.iydSysConfig.putString("lastBookpath", "");
      ReadingJoyApp.iydSysConfig.putString("lastBookname", "");
    }
    if (!paramString1.equals(""))
      deleteRecursively(paramString2);
  }

  /**
   * Deletes a directory's children first, recursing into subdirectories, and the directory itself
   * last, since File.delete fails on a non-empty directory. Null or missing paths do nothing. Any
   * exception is printed and swallowed, which can leave a partial delete.
   */
  private void deleteRecursively(String paramString)
  {
    if (paramString != null)
    {
      try
      {
        File file = new File(paramString);
        if (file.exists())
        {
          if (file.isDirectory())
          {
            for (String childName : file.list())
            {
              File child = new File(paramString + "/" + childName);
              if (child.isDirectory())
                deleteRecursively(paramString + "/" + childName);
              else
                child.delete();
            }
            file.delete();
            return;
          }
          if (file.isFile())
            file.delete();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  // Shows a progress dialog and deletes the books on a worker thread.
  public void deleteBooksInBackground(ArrayList paramArrayList, boolean paramBoolean)
  {
    this.progressDialog = ProgressDialog2.create(this.mContext, "删除中,请稍后...", null);
    this.progressDialog.show();
    new DeleteThread(this, paramArrayList, paramBoolean).start();
  }

  /**
   * Clears one book in this order: cloud entry, bookmarks by URL, the shared notes file, normal
   * and synced rows in both DAOs for the current user, shelf cache, reading record, chapter prefs
   * and the fee-type config key. Files are removed only when the flag is true.
   */
  public void deleteBook(BookListItem paramBookListItem, boolean paramBoolean)
  {
    // Ids containing '-' are keyed in the cloud by path: a .umd URL (in any case) uses the cache
    // path built from name and size, and any other URL is used as is.
    if (paramBookListItem.bookId.contains("-"))
    {
      String cloudKey = paramBookListItem.url.toLowerCase().endsWith(".umd") ? AppStoragePaths.buildUmdCachePath(paramBookListItem.name, paramBookListItem.size) : paramBookListItem.url;
      new CloudUtils().deleteBook(cloudKey, this.mContext);
    }
    else
    {
      new CloudUtils().deleteBook(paramBookListItem.bookId, this.mContext);
    }
    BookmarkDatabase.getInstance().deleteByUrl(paramBookListItem.url);
    FileDeleter.delete(new File(AppPaths.dataDir + "/iydbiji.iyd"));
    BookDao localBookDao = new BookDao();
    localBookDao.deleteByBook(this.mContext, paramBookListItem.bookId, UserSession.getUSER());
    localBookDao.deleteSyncedByBook(this.mContext, paramBookListItem.bookId, UserSession.getUSER());
    ShelfBookCache.getInstance(this.mContext).remove(paramBookListItem.bookId);
    BookDao2 localBookDao2 = new BookDao2();
    localBookDao2.deleteByBook(this.mContext, paramBookListItem.bookId, UserSession.getUSER());
    localBookDao2.deleteSyncedByBook(this.mContext, paramBookListItem.bookId, UserSession.getUSER());
    ReadingRecordManager.getInstance(this.mContext).removeRecord(paramBookListItem.bookId);
    // commit writes synchronously; when reached through deleteBooksInBackground, this runs on the
    // worker thread.
    SharedPreferences.Editor localEditor = this.mContext.getSharedPreferences("chapter", 0).edit();
    localEditor.putString("chapter_md5_" + paramBookListItem.bookId, "");
    localEditor.putBoolean("chapter_updated_" + paramBookListItem.bookId, false);
    localEditor.commit();
    ReadingJoyApp.iydSysConfig.putString("feetypebookid_" + paramBookListItem.bookId, "");
    if (paramBoolean)
    {
      try
      {
        // Imported books are removed at their book directory plus name, which also clears the
        // last-book config. Other books delete the path held in url.
        if ("import".equals(paramBookListItem.bookStatus))
          clearLastBookIfMatch(paramBookListItem.bookId, AppStoragePaths.getBookDirFor(paramBookListItem.bookId) + paramBookListItem.name);
        else
          deleteRecursively(paramBookListItem.url);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Null or empty lists do nothing; each book's cloud record is queued with sortId 1 right after
   * that book is deleted.
   */
  public void deleteBookList(ArrayList paramArrayList, boolean paramBoolean)
  {
    if ((paramArrayList != null) && (paramArrayList.size() != 0))
    {
      for (int i = 0; i < paramArrayList.size(); i++)
      {
        deleteBook((BookListItem)paramArrayList.get(i), paramBoolean);
        if (paramArrayList.get(i) == null)
          return;
        syncFavoriteRecord(((BookListItem)paramArrayList.get(i)).bookId, ((BookListItem)paramArrayList.get(i)).name, 1);
      }
      if (CloudSyncManager.getReadyInstance().getModeSync().getBookshelfStyle() != BookshelfStyle.MODERN)
      {
        BookshelfStyle localBookshelfStyle = BookshelfStyle.SOCIAL;
      }
    }
  }

  /**
   * If the cloud store already has a resource for the id, no new record is saved. Otherwise a
   * record tagged "del" is saved, with the id in coverUrl, the name in resourceName and the int as
   * sortId. A recheck is scheduled in both cases.
   */
  public void syncFavoriteRecord(String paramString1, String paramString2, int paramInt)
  {
    CloudResourceInfo existing = new BookSyncManager(this.mContext).findResource(paramString1);
    if (existing != null)
    {
      if ("fav".equals(existing.authorName))
        CloudSyncDao.getInstance().hasResource(paramString1);
    }
    else
    {
      CloudResourceInfo delRecord = new CloudResourceInfo();
      delRecord.coverUrl = paramString1;
      delRecord.resourceName = paramString2;
      delRecord.authorName = "del";
      delRecord.sortId = paramInt;
      CloudSyncDao.getInstance().saveResourceItem(delRecord);
    }
    CloudSyncManager.getReadyInstance().scheduleRecheck();
  }
}
