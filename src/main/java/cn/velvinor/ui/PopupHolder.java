/*
 * Holds a bottom popup built from a layout resource id. The constructor inflates it into a
 * full-width, focusable PopupWindow, and findViewById reaches into that layout. show and dismiss
 * control the popup against the anchor given at construction.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class PopupHolder
{
  private View anchorView = null;
  private Context mContext = null;
  private PopupWindow popupWindow = null;
  private int layoutRes = 0;
  private View view = null;

  public PopupHolder(Context paramContext, int paramInt, View paramView)
  {
    this.mContext = paramContext;
    this.layoutRes = paramInt;
    this.anchorView = paramView;
    init();
  }

  private void init()
  {
    LayoutInflater localLayoutInflater = (LayoutInflater)this.mContext.getSystemService("layout_inflater");
    // A layout id of 0 or below builds nothing and leaves view and popupWindow null. findViewById
    // then returns null, and show and dismiss do nothing.
    if (this.layoutRes > 0)
    {
      this.view = localLayoutInflater.inflate(this.layoutRes, null);
      this.view.setBackgroundColor(this.mContext.getResources().getColor(2131296299));
      this.popupWindow = new PopupWindow(this.view, -1, -2, true);
      this.popupWindow.setAnimationStyle(2131427347);
      this.popupWindow.setOutsideTouchable(true);
    }
  }

  public void dismiss()
  {
    if (this.popupWindow != null)
      this.popupWindow.dismiss();
  }

  public View findViewById(int paramInt)
  {
    if (this.view == null)
      return null;
    return this.view.findViewById(paramInt);
  }

  public void show(int paramInt)
  {
    if ((this.popupWindow != null) && (this.anchorView != null))
    {
      this.popupWindow.showAtLocation(this.anchorView, 80, 0, paramInt);
    }
  }
}
