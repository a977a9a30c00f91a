/*
 * Contract for each third-party login. LoginActivity sets the listener, calls startLogin, forwards
 * activity results and broadcasts, and after a successful result asks buildParams for the sync
 * request's name/value pairs.
 */
package cn.velvinor.login;

import android.content.Intent;

import java.util.List;

public abstract interface LoginProvider
{
  public abstract void startLogin();

  public abstract void setListener(LoginListener paramLoginListener);

  public abstract void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent);

  public abstract List buildParams(LoginResult paramLoginResult);

  public abstract void onBroadcast(Intent paramIntent);
}
