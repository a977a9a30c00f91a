package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom popup that asks the user to confirm a share. Subclasses supply onConfirm, which runs
 * before the popup closes.
 */
public abstract class ShareDialog
{
  PopupWindow popupWindow;
  private int shareType;
  /**
   * shareNames and shareIds are parallel arrays: the name at index i belongs to the id at index i,
   * so keep their order and length matched.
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
   * Linear lookup of the display name for a share id. An unknown id yields an empty string as the
   * format argument.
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
          String str = this.shareNames[i];
          return str;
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
    TextView localTextView1 = (TextView)localView.findViewById(2131231051);
    this.titleView = localTextView1;
    this.titleView.setTextColor(this.mContext.getResources().getColor(2131296325));
    TextView localTextView2 = this.titleView;
    String str1 = this.mContext.getResources().getString(2131362239);
    localTextView2.setText(str1);
    TextView localTextView3 = (TextView)localView.findViewById(2131231052);
    this.subtitleView = localTextView3;
    this.subtitleView.setTextColor(this.mContext.getResources().getColor(2131296325));
    TextView localTextView4 = this.subtitleView;
    String subtitleFormat = this.mContext.getResources().getString(2131362240);
    Object[] arrayOfObject = new Object[1];
    String str3 = getShareName(this.shareType);
    arrayOfObject[0] = str3;
    String str4 = String.format(subtitleFormat, arrayOfObject);
    localTextView4.setText(str4);
    CheckBox localCheckBox = (CheckBox)localView.findViewById(2131231053);
    this.checkBox = localCheckBox;
    // The check box is always hidden in the share popup.
    this.checkBox.setVisibility(8);
    Button localButton1 = (Button)localView.findViewById(2131231054);
    this.confirmButton = localButton1;
    Button localButton2 = (Button)localView.findViewById(2131231055);
    this.cancelButton = localButton2;
    View dividerView = localView.findViewById(2131231003);
    int i = this.mContext.getResources().getColor(2131296314);
    dividerView.setBackgroundColor(i);
    this.confirmButton.setBackgroundResource(2130837659);
    this.cancelButton.setBackgroundResource(2130837658);
    Button localButton3 = this.confirmButton;
    ShareConfirmClickListener localShareConfirmClickListener = new ShareConfirmClickListener(this);
    localButton3.setOnClickListener(localShareConfirmClickListener);
    Button localButton4 = this.cancelButton;
    ShareCancelClickListener localShareCancelClickListener = new ShareCancelClickListener(this);
    localButton4.setOnClickListener(localShareCancelClickListener);
    // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height; true makes the popup focusable.
    PopupWindow localPopupWindow = new PopupWindow(localView, -1, -2, true);
    this.popupWindow = localPopupWindow;
    this.popupWindow.setAnimationStyle(2131427347);
    this.popupWindow.setOutsideTouchable(true);
    // A background drawable is set, transparent here, so that outside touches and back can dismiss
    // the popup on older platforms.
    PaintDrawable localPaintDrawable = new PaintDrawable(0);
    this.popupWindow.setBackgroundDrawable(localPaintDrawable);
  }

  public abstract void onConfirm();

  /**
   * Gravity 80 is BOTTOM: the popup sits at the bottom of the anchor's window, raised by paramInt
   * pixels. A null anchor shows nothing.
   */
  public void showAtAnchor(View paramView, int paramInt)
  {
    if (paramView != null)
    {
      PopupWindow localPopupWindow = this.popupWindow;
      int i = paramInt;
      localPopupWindow.showAtLocation(paramView, 80, 0, i);
    }
  }
}
