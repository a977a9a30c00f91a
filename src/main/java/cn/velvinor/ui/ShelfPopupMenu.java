/*
 * Builds the shelf menu popup with four entries: start sync, toggle bookshelf style, toggle entry
 * position, and a login entry. init reads the cloud settings, builds the ShelfMenuItem list, and
 * wires ShelfMenuAdapter and ShelfMenuItemClickListener to a list inside a focusable PopupWindow.
 * The click listener then acts through displayMode, shelfSettings and startSync. startSync checks
 * the storage and sync state, starts the cloud sync, and runs the note upload on a new thread.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.EntryPosition;
import cn.velvinor.login.LoginTipPrefs;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.NoteSyncManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ShelfPopupMenu
{
  private ArrayList menuItems = new ArrayList();
  ShelfMenuAdapter menuAdapter;
  private ListView menuList;
  Context mContext;
  PopupWindow popupWindow;
  /**
   * Holds the current entry position; init loads it and the click listener toggles it.
   */
  EntryPosition displayMode;
  CloudSettingsManager shelfSettings = null;

  public ShelfPopupMenu(Context paramContext, ComBinedBookShelfView paramBookShelfView)
  {
    this.mContext = paramContext;
    init();
  }

  // Wraps the popup's scroll listener so it only runs while the anchor view is still referenced.
  private void installScrollListener(PopupWindow paramPopupWindow)
  {
    // The scroll listener is wrapped only when SDK_INT is below 14. Reflection errors are printed,
    // and the window keeps its own listener.
    if (Build.VERSION.SDK_INT < 14)
      try
      {
        Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
        anchorField.setAccessible(true);
        Field scrollListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
        scrollListenerField.setAccessible(true);
        ViewTreeObserver.OnScrollChangedListener localListener = (ViewTreeObserver.OnScrollChangedListener)scrollListenerField.get(paramPopupWindow);
        scrollListenerField.set(paramPopupWindow, new AnchorScrollListener(this, anchorField, paramPopupWindow, localListener));
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
  }

  private boolean isSyncing()
  {
    return CloudSyncManager.getReadyInstance().isSyncing();
  }

  /**
   * Colors pair with the five state sets in the order paramInt2, paramInt4, paramInt3, paramInt5,
   * paramInt1. The first matching set wins, and the empty last set matches any state, which makes
   * paramInt1 the fallback.
   */
  final ColorStateList createColorStateList(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    int[] arrayOfInt1 = new int[5];
    arrayOfInt1[0] = paramInt2;
    arrayOfInt1[1] = paramInt4;
    arrayOfInt1[2] = paramInt3;
    arrayOfInt1[3] = paramInt5;
    arrayOfInt1[4] = paramInt1;
    int[] arrayOfInt2 = new int[1];
    arrayOfInt2[0] = 16842919;
    int[] arrayOfInt3 = new int[1];
    arrayOfInt3[0] = 16842910;
    int[] arrayOfInt4 = new int[1];
    arrayOfInt4[0] = 16842908;
    int[] arrayOfInt5 = new int[1];
    arrayOfInt5[0] = 16842909;
    int[][] arrayOfInt = new int[5][];
    arrayOfInt[0] = arrayOfInt2;
    arrayOfInt[1] = arrayOfInt3;
    arrayOfInt[2] = arrayOfInt4;
    arrayOfInt[3] = arrayOfInt5;
    arrayOfInt[4] = new int[0];
    return new ColorStateList(arrayOfInt, arrayOfInt1);
  }

  private void init()
  {
    // Settings and displayMode must be set before buildMenuItems runs, because it picks the
    // display entry's label and icon from displayMode.
    this.shelfSettings = CloudSyncManager.getReadyInstance().getModeSync();
    this.displayMode = this.shelfSettings.getEntryPosition();
    buildMenuItems();
    this.menuAdapter = new ShelfMenuAdapter(this, this.menuItems);
    View localView = View.inflate(this.mContext, 2130903060, null);
    this.menuList = ((ListView)localView.findViewById(2131230875));
    this.menuList.setAdapter(this.menuAdapter);
    this.menuList.setOnItemClickListener(new ShelfMenuItemClickListener(this));
    this.popupWindow = new PopupWindow(localView, -2, -2, true);
    installScrollListener(this.popupWindow);
    this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    this.menuList.setDividerHeight(0);
  }

  private void buildMenuItems()
  {
    // Items are added in a fixed order: sync, style, display mode, account. Their actionTypes 0,
    // 1, 3 and 4 select the click handler's cases.
    ShelfMenuItem syncItem = new ShelfMenuItem(this);
    syncItem.name = this.mContext.getString(2131361981);
    syncItem.actionType = 0;
    syncItem.drawable = 2130837538;
    this.menuItems.add(syncItem);
    CloudSettingsManager localCloudSettingsManager = CloudSyncManager.getReadyInstance().getModeSync();
    ShelfMenuItem styleItem = new ShelfMenuItem(this);
    // The label reflects the style at build time: MODERN picks one string, and any other style
    // picks the other.
    if (localCloudSettingsManager.getBookshelfStyle() == BookshelfStyle.MODERN)
      styleItem.name = this.mContext.getString(2131362043);
    else
      styleItem.name = this.mContext.getString(2131362044);
    styleItem.drawable = 2130837521;
    styleItem.actionType = 1;
    this.menuItems.add(styleItem);
    ShelfMenuItem displayModeItem = new ShelfMenuItem(this);
    // A displayMode that is neither SHELF nor WEB leaves the empty name and the drawable 0 set by
    // the constructor.
    if (this.displayMode == EntryPosition.SHELF)
    {
      displayModeItem.name = this.mContext.getString(2131362039);
      displayModeItem.drawable = 2130837546;
    }
    else if (this.displayMode == EntryPosition.WEB)
    {
      displayModeItem.name = this.mContext.getString(2131362038);
      displayModeItem.drawable = 2130837545;
    }
    displayModeItem.actionType = 3;
    this.menuItems.add(displayModeItem);
    ShelfMenuItem accountItem = new ShelfMenuItem(this);
    if (LoginTipPrefs.isLoginFlag(UserSession.getUSER()))
    {
      accountItem.name = this.mContext.getString(2131362624);
      accountItem.drawable = 2130837904;
    }
    else
    {
      accountItem.name = this.mContext.getString(2131362625);
      accountItem.drawable = 2130837902;
    }
    accountItem.actionType = 4;
    this.menuItems.add(accountItem);
  }

  public void startSync()
  {
    // Storage must be available and no sync may be running; if either check fails, the method only
    // shows a toast and returns.
    if (!AppStoragePaths.isAvailable())
    {
      ToastUtil.makeText(2131362142, 0).show();
      return;
    }
    if (isSyncing())
    {
      ToastUtil.makeText("正在同步中", 0).show();
      return;
    }
    // The start toast is skipped while this user's isFirstCloudSync flag is true, which is also
    // the default when the key is absent.
    if (!ReadingJoyApp.iydSysConfig.getBoolean("isFirstCloudSync" + UserSession.getUSER(), true))
      ToastUtil.makeText("开始同步...", 0).show();
    // Requires ComBinedBookShelfView.instance to exist; it is dereferenced without a check.
    CloudSyncManager.getReadyInstance().setCallbackHandler(ComBinedBookShelfView.instance.getHandler());
    // The callback handler is set before startSync, so the manager already holds it when the sync
    // begins. The note upload then runs on its own thread through SyncRunnable.
    CloudSyncManager.getReadyInstance().startSync();
    NoteSyncManager localNoteSyncManager = new NoteSyncManager(ReadingJoyApp.iydSysApp);
    new Thread(new SyncRunnable(this, localNoteSyncManager)).start();
  }

  public PopupWindow getPopupWindow()
  {
    return this.popupWindow;
  }
}
