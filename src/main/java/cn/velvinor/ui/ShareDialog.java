/*
 * Abstract bottom confirmation popup for sharing to one target. init inflates the layout, sets the
 * title and formats the subtitle with the target's display name. It also hides the checkbox and
 * wires confirm and cancel to their listeners. The confirm listener calls the subclass's onConfirm
 * and then dismisses the popup. showAtAnchor places the popup at the bottom of the given view's
 * window.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class ShareDialog
{
  PopupWindow popupWindow;
  private int shareType;
  /**
   * Parallel arrays: shareNames[i] is the display name for share type shareIds[i], so both must
   * keep the same length and order.
   */
  private String[] shareNames = { "人人网", "新浪微博", "腾讯微博", "微信" };
  private int[] shareIds = { 3, 1, 2, 0 };
  private Context mContext = null;
  private TextView titleView = null;
  private TextView subtitleView = null;
  private CheckBox checkBox = null;
  private Button confirmButton = null;
  private Button cancelButton = null;

  public ShareDialog(Context paramContext, int paramInt)
  {
    this.mContext = paramContext;
    this.shareType = paramInt;
    init();
  }

  /**
   * Linear search of shareIds for the type, returning the name at the same index; an unknown type
   * gives "". Example: type 1 matches index 1, so the second name is returned.
   */
  private String getShareName(int paramInt)
  {
    int i = 0;
    while (true)
    {
      int j = this.shareIds.length;
      if (i < j)
      {
        if (this.shareIds[i] == paramInt)
        {
          return this.shareNames[i];
        }
        i += 1;
        continue;
      }
      return "";
    }
  }

  private void init()
  {
    View localView = ((LayoutInflater)this.mContext.getSystemService("layout_inflater")).inflate(2130903094, null);
    localView.setBackgroundColor(this.mContext.getResources().getColor(2131296299));
    this.titleView = (TextView)localView.findViewById(2131231051);
    this.titleView.setTextColor(this.mContext.getResources().getColor(2131296325));
    this.titleView.setText(this.mContext.getResources().getString(2131362239));
    this.subtitleView = (TextView)localView.findViewById(2131231052);
    this.subtitleView.setTextColor(this.mContext.getResources().getColor(2131296325));
    String subtitleFormat = this.mContext.getResources().getString(2131362240);
    Object[] arrayOfObject = new Object[1];
    arrayOfObject[0] = getShareName(this.shareType);
    // With an unknown share type, the subtitle is the format filled with an empty name.
    this.subtitleView.setText(String.format(subtitleFormat, arrayOfObject));
    this.checkBox = (CheckBox)localView.findViewById(2131231053);
    this.checkBox.setVisibility(8);
    this.confirmButton = (Button)localView.findViewById(2131231054);
    this.cancelButton = (Button)localView.findViewById(2131231055);
    View dividerView = localView.findViewById(2131231003);
    dividerView.setBackgroundColor(this.mContext.getResources().getColor(2131296314));
    this.confirmButton.setBackgroundResource(2130837659);
    this.cancelButton.setBackgroundResource(2130837658);
    this.confirmButton.setOnClickListener(new ShareConfirmClickListener(this));
    this.cancelButton.setOnClickListener(new ShareCancelClickListener(this));
    this.popupWindow = new PopupWindow(localView, -1, -2, true);
    this.popupWindow.setAnimationStyle(2131427347);
    this.popupWindow.setOutsideTouchable(true);
    // Color 0 is fully transparent, so the window background adds nothing visible behind the
    // inflated layout.
    PaintDrawable localPaintDrawable = new PaintDrawable(0);
    this.popupWindow.setBackgroundDrawable(localPaintDrawable);
  }

  public abstract void onConfirm();

  public void showAtAnchor(View paramView, int paramInt)
  {
    if (paramView != null)
    {
      // A null anchor shows nothing. Gravity 80 is BOTTOM, so the int is the offset up from the
      // bottom edge.
      this.popupWindow.showAtLocation(paramView, 80, 0, paramInt);
    }
  }
}
