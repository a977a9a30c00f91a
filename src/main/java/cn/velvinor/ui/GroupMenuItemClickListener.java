package cn.velvinor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.shelf.ShelfFragment;

class GroupMenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ShelfGroupPopupMenu popupMenu;

  GroupMenuItemClickListener(ShelfGroupPopupMenu paramShelfGroupPopupMenu)
  {
    this.popupMenu = paramShelfGroupPopupMenu;
  }

  /**
   * Position 0 opens the whole shelf with jumptag 0. Any other position opens that group by name
   * with jumptag 7. The context must be an IydBaseActivity.
   */
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (paramInt == 0)
    {
      Bundle args = new Bundle();
      args.putInt("jumptag", 0);
      args.putString("sortname", this.popupMenu.mContext.getResources().getString(2131362601));
      ((IydBaseActivity)this.popupMenu.mContext).showIydFragment(ShelfFragment.class, "shelfjumpfragment", true, args);
    }
    else
    {
      Bundle args = new Bundle();
      args.putInt("jumptag", 7);
      // Positions line up with groupNames because the adapter was built from that same list.
      args.putString("sortname", (String)this.popupMenu.groupNames.get(paramInt));
      ((IydBaseActivity)this.popupMenu.mContext).showIydFragment(ShelfFragment.class, "shelfjumpfragment", true, args);
    }
    this.popupMenu.popupWindow.dismiss();
  }
}
