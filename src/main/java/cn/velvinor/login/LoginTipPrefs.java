/*
 * Keeps reminder flags in ReadingJoyApp.iydSysConfig under keys that embed user names.
 * showTipIfNeeded is the entry point: it uses up a per-name flag and shows the tip only if the
 * current user is not marked as logged in and has not turned the tip off.
 */
package cn.velvinor.login;

import cn.velvinor.user.UserSession;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

public class LoginTipPrefs
{
  public static boolean shouldShowTip()
  {
    // Defaults to true, so the tip stays enabled for a user until setShowTip(false) is stored.
    return ReadingJoyApp.iydSysConfig.getBoolean("login_is_show_tip_" + UserSession.getUSER(), true);
  }

  public static void setShowTip(boolean show)
  {
	ReadingJoyApp.iydSysConfig.putBoolean("login_is_show_tip_" + UserSession.getUSER(), show);
  }

  public static void setLoginFlag(String userName, boolean login)
  {
    // The key is "login_is" followed by the name with no separator, so user "abc" gives
    // "login_isabc". An unset flag reads as false.
    ReadingJoyApp.iydSysConfig.putBoolean("login_is" + userName, login);
  }

  public static boolean isLoginFlag(String userName)
  {
    return ReadingJoyApp.iydSysConfig.getBoolean("login_is" + userName, false);
  }

  public static void setBookFlag(String userName, boolean isbook)
  {
    // The key joins the current user, "bookId" and the given name. For example, current user u and
    // name 42 give "ubookId42", so the flag belongs to the current user.
    ReadingJoyApp.iydSysConfig.putBoolean(UserSession.getUSER() + "bookId" + userName, isbook);
  }

  public static boolean isBookFlagged(String userName)
  {
    return ReadingJoyApp.iydSysConfig.getBoolean(UserSession.getUSER() + "bookId" + userName, false);
  }

  public static void showTipIfNeeded(String userName, Context context, View view)
  {
    // If any check fails, nothing happens. The flag is cleared before the login check, so one
    // setBookFlag(true) allows at most one tip.
    if ((!TextUtils.isEmpty(userName)) && (context != null) && (view != null) && (isBookFlagged(userName)))
    {
      setBookFlag(userName, false);
      if ((!isLoginFlag(UserSession.getUSER())) && (shouldShowTip()))
        new LoginTip(context, view).show();
    }
  }
}
