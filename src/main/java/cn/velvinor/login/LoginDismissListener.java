/*
 * Dismiss listener for LoginActivity's loading dialog; it keeps the activity reference but does
 * nothing when the dialog closes.
 */
package cn.velvinor.login;

import android.content.DialogInterface;

class LoginDismissListener
  implements DialogInterface.OnDismissListener
{
  final LoginActivity activity;

  LoginDismissListener(LoginActivity paramLoginActivity)
  {
    activity = paramLoginActivity;
  }

  public void onDismiss(DialogInterface paramDialogInterface)
  {
  }
}
