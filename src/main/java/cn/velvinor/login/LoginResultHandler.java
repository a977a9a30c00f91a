/*
 * Handles the sync reply on the handler's thread. The loading dialog closes on every 5453 message.
 * When arg1 is 1 and the JSON body has flag 1, the app user is switched or confirmed and a
 * login_success_action broadcast is sent. A new loginUid moves the login flag from the old user to
 * the new one, marks first cloud sync and opens SwitchUser. The same uid reopens MainTab on tab 4.
 */
package cn.velvinor.login;

import cn.velvinor.user.UserSession;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.SwitchUser;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultHandler extends Handler
{
  final LoginActivity activity;

  LoginResultHandler(LoginActivity paramLoginActivity)
  {
    activity = paramLoginActivity;
  }

  public void handleMessage(Message msg)
  {
    // Any other message code goes straight to super.handleMessage.
    switch (msg.what) {
    case 5453:
        activity.loadingDialog.dismiss();
        if ((msg.arg1 == 1) && (msg.obj != null))
        {
            try
            {
                JSONObject json = new JSONObject(msg.obj.toString());
                Log.i("devuser", "getUser json=" + json);
                // For example, {"flag":1,"loginUid":"u2"} while the user is "u1" sets u1's flag
                // false, makes u2 current, sets u2's flag true and starts SwitchUser.
                if (json.getInt("flag") == 1)
                {
                    String loginUid = json.getString("loginUid");
                    if (!TextUtils.isEmpty(loginUid))
                    {
                        // Order matters because each key embeds the current user name. The old
                        // user's flag is cleared before setUser replaces the user, and the new
                        // user's flag and isFirstCloudSync key are written after.
                        if (!loginUid.equals(UserSession.getUSER())) {
                            LoginTipPrefs.setLoginFlag(UserSession.getUSER(), false);
                            UserSession.setUser(loginUid);
                            LoginTipPrefs.setLoginFlag(UserSession.getUSER(), true);
                            ReadingJoyApp.iydSysConfig.putBoolean("isFirstCloudSync" + UserSession.getUSER(), true);
                            ReadingJoyApp.getInstance().setUserState(1);
                            Intent i = new Intent();
                            i.setClass(activity, SwitchUser.class);
                            activity.startActivity(i);
                        } else {
                            LoginTipPrefs.setLoginFlag(UserSession.getUSER(), true);
                            Intent intent = new Intent();
                            intent.setClass(activity, MainTab.class);
                            // NEW_TASK | CLEAR_TOP | SINGLE_TOP
                            intent.setFlags(872415232);
                            intent.putExtra("TAG_TAB", 4);
                            activity.startActivity(intent);
                        }
                    }
                    // Runs for every flag 1 reply, even when loginUid is empty and no screen was
                    // opened.
                    Intent intent = new Intent();
                    intent.setAction("login_success_action");
                    activity.sendBroadcast(intent);
                }
                // A JSONException, such as a missing flag or a bad body, is printed and falls to
                // the outer break. Both paths then reach super.handleMessage.
                break;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        break;
    }
    super.handleMessage(msg);
  }
}
