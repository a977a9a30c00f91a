/*
 * Runs the action of the tapped shelf menu entry, chosen by its actionType, and then dismisses the
 * popup for every type, including types that have no case. It reads and writes ShelfPopupMenu's
 * shared shelfSettings and displayMode, so the menu must be fully initialized before a tap
 * arrives.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.EntryPosition;
import cn.velvinor.login.LoginActivity;
import cn.velvinor.login.LoginTipPrefs;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.service.webapi.ApiUrls;
import cn.velvinor.user.UserSession;

class ShelfMenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ShelfPopupMenu shelfMenu;

  ShelfMenuItemClickListener(ShelfPopupMenu paramShelfPopupMenu)
  {
    this.shelfMenu = paramShelfPopupMenu;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The item is taken from menuAdapter at the tapped position, so positions follow the order in
    // which buildMenuItems added the entries.
    switch (((ShelfMenuItem)this.shelfMenu.menuAdapter.getItem(paramInt)).actionType)
    {
    case 0:
      this.shelfMenu.startSync();
      break;
    case 1:
      // Any style other than SOCIAL becomes SOCIAL, and SOCIAL becomes MODERN. The shelf view is
      // refreshed only if its instance exists.
      if (this.shelfMenu.shelfSettings.getBookshelfStyle() == BookshelfStyle.SOCIAL)
        this.shelfMenu.shelfSettings.setBookshelfStyle(BookshelfStyle.MODERN);
      else
        this.shelfMenu.shelfSettings.setBookshelfStyle(BookshelfStyle.SOCIAL);
      if (ComBinedBookShelfView.instance != null)
        ComBinedBookShelfView.instance.refresh();
      break;
    case 3:
    {
      String toastText = null;
      // SHELF and WEB swap, with a toast naming the new mode. The stored entry position is then
      // updated from displayMode, and this entry's label in the menu is not rebuilt here.
      if (this.shelfMenu.displayMode == EntryPosition.SHELF)
      {
        this.shelfMenu.displayMode = EntryPosition.WEB;
        toastText = this.shelfMenu.mContext.getString(2131362042);
      }
      else if (this.shelfMenu.displayMode == EntryPosition.WEB)
      {
        this.shelfMenu.displayMode = EntryPosition.SHELF;
        toastText = this.shelfMenu.mContext.getString(2131362041);
      }
      this.shelfMenu.shelfSettings.setEntryPosition(this.shelfMenu.displayMode);
      ToastUtil.makeText(toastText, 0).show();
      break;
    }
    case 4:
    {
      Intent localIntent = new Intent();
      Bundle localBundle = new Bundle();
      localBundle.putString("url", ApiUrls.loginUrl);
      // If the current user's login flag is set, a switch action and title are sent; otherwise a
      // login action and title are sent. Both go to LoginActivity with the login URL and ref set
      // to shelf.
      if (LoginTipPrefs.isLoginFlag(UserSession.getUSER()))
      {
        localBundle.putString("action", "switch_action");
        localBundle.putString("title", this.shelfMenu.mContext.getString(2131362624));
      }
      else
      {
        localBundle.putString("action", "login_action");
        localBundle.putString("title", this.shelfMenu.mContext.getString(2131362622));
      }
      localBundle.putString("ref", "shelf");
      localIntent.putExtras(localBundle);
      localIntent.setClass(this.shelfMenu.mContext, LoginActivity.class);
      localIntent.addFlags(268435456);
      this.shelfMenu.mContext.startActivity(localIntent);
      break;
    }
    default:
      break;
    }
    this.shelfMenu.popupWindow.dismiss();
  }
}
