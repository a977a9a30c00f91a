/*
 * Abstract bottom popup for confirm and cancel prompts. The constructor stores the texts, flags
 * and anchor, then init inflates the layout, colors and fills the views, and builds a focusable
 * full-width PopupWindow. Subclasses supply onConfirmClick and onCancelClick, which the button
 * listeners call after dismissing the popup, passing the checkbox state. show places the popup at
 * the bottom of the anchor's window.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class ConfirmPopup
{
  private View anchorView = null;
  /**
   * Package-visible so the button listeners can read its state; it stays null when the context was
   * null.
   */
  CheckBox checkBox = null;
  private String checkText = "";
  private boolean checkedByDefault = false;
  private Button confirmButton = null;
  private Button cancelButton = null;
  private String message = "";
  private Context mContext = null;
  /**
   * Package-visible so the listeners can dismiss it. It stays null if the context was null, in
   * which case show does nothing and getPopupWindow returns null.
   */
  PopupWindow popupWindow = null;
  private boolean showCheckBox = false;
  private String title = "";
  private TextView titleView = null;
  private TextView messageView = null;

  public ConfirmPopup(Context paramContext, View paramView, String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, String paramString3)
  {
    this.mContext = paramContext;
    this.title = paramString1;
    this.message = paramString2;
    this.checkText = paramString3;
    this.showCheckBox = paramBoolean1;
    this.checkedByDefault = paramBoolean2;
    this.anchorView = paramView;
    // init reads every field assigned above, so these assignments must come before the call.
    init();
  }

  private void init()
  {
    if (this.mContext != null)
    {
      LayoutInflater localLayoutInflater = (LayoutInflater)this.mContext.getSystemService("layout_inflater");
      View localView = localLayoutInflater.inflate(2130903085, null);
      localView.setBackgroundColor(this.mContext.getResources().getColor(2131296299));
      this.titleView = (TextView)localView.findViewById(2131231002);
      this.titleView.setTextColor(this.mContext.getResources().getColor(2131296325));
      this.titleView.setText(this.title);
      this.messageView = (TextView)localView.findViewById(2131231004);
      this.messageView.setTextColor(this.mContext.getResources().getColor(2131296325));
      this.messageView.setText(this.message);
      this.checkBox = (CheckBox)localView.findViewById(2131231005);
      this.checkBox.setTextColor(this.mContext.getResources().getColor(2131296325));
      this.checkBox.setText(this.checkText);
      // When GONE, the checkbox takes no space, but its state is still passed to both callbacks.
      if (!this.showCheckBox)
        this.checkBox.setVisibility(8);
      else
        this.checkBox.setVisibility(0);
      if (this.checkedByDefault)
        this.checkBox.setChecked(true);
      else
        this.checkBox.setSelected(false);
      this.confirmButton = (Button)localView.findViewById(2131230962);
      this.cancelButton = (Button)localView.findViewById(2131230963);
      View dividerView = localView.findViewById(2131231003);
      dividerView.setBackgroundColor(this.mContext.getResources().getColor(2131296302));
      this.confirmButton.setBackgroundResource(2130837659);
      this.cancelButton.setBackgroundResource(2130837658);
      this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
      this.cancelButton.setOnClickListener(new CancelClickListener(this));
      // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and true makes the popup
      // focusable.
      this.popupWindow = new PopupWindow(localView, -1, -2, true);
      this.popupWindow.setAnimationStyle(2131427347);
      this.popupWindow.setOutsideTouchable(true);
    }
  }

  public abstract void onConfirmClick(View paramView, boolean paramBoolean);

  public abstract void onCancelClick(View paramView, boolean paramBoolean);

  public PopupWindow getPopupWindow()
  {
    return this.popupWindow;
  }

  public void show(int paramInt)
  {
    if ((this.popupWindow != null) && (this.anchorView != null))
    {
      // Gravity 80 is BOTTOM, so the int is the offset up from the bottom edge; the x offset is 0.
      this.popupWindow.showAtLocation(this.anchorView, 80, 0, paramInt);
    }
  }
}
