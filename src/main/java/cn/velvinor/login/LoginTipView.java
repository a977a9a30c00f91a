/*
 * Login-reminder popup. Both buttons store the negation of the popup's boolean as the show-tip
 * preference. Confirm also opens LoginActivity on the login URL.
 */
package cn.velvinor.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.service.webapi.ApiUrls;
import cn.velvinor.ui.ConfirmPopup;

class LoginTipView extends ConfirmPopup
{
  final LoginTip owner;

  LoginTipView(LoginTip paramLoginTip, Context paramContext, View paramView, String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, String paramString3)
  {
    super(paramContext, paramView, paramString1, paramString2, paramBoolean1, paramBoolean2, paramString3);
    owner = paramLoginTip;
  }

  @Override
  public void onConfirmClick(View paramView, boolean paramBoolean)
  {
    // true stops the reminder from appearing later; false keeps it enabled.
    if (paramBoolean)
    	LoginTipPrefs.setShowTip(false);
    else
    	LoginTipPrefs.setShowTip(true);

    Intent intent = new Intent();
    Bundle b = new Bundle();
    // These are the extras LoginActivity reads: title for the header, url for the page, action as
    // operation, and ref.
    b.putString("title", owner.mContext.getString(R.string.user_login));
    b.putString("url", ApiUrls.loginUrl);
    b.putString("action", "login_action");
    b.putString("ref", "popupWindown");
    intent.putExtras(b);
    intent.setClass(owner.mContext, LoginActivity.class);
    owner.mContext.startActivity(intent);
  }

  @Override
  public void onCancelClick(View paramView, boolean paramBoolean)
  {
    if (paramBoolean)
    	LoginTipPrefs.setShowTip(false);
    else
    	LoginTipPrefs.setShowTip(true);
  }
}
