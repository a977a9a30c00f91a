/*
 * Builds a confirm popup for the login reminder, anchored to the given view, with its title,
 * message and button text from string resources. LoginTipView handles the buttons.
 */
package cn.velvinor.login;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmPopup;

public class LoginTip
{
  Context mContext;
  private ConfirmPopup tipView;

  public LoginTip(Context paramContext, View paramView)
  {
    mContext = paramContext;
    // The two booleans and the last string are passed unchanged to ConfirmPopup's constructor.
    tipView = new LoginTipView(this, paramContext, paramView, paramContext.getString(R.string.prompt), paramContext.getString(R.string.awake_login), true, false, paramContext.getString(R.string.immediately_go_login));
  }

  public void show()
  {
    tipView.show(0);
  }
}
