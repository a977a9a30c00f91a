/*
 * Callback through which a LoginProvider delivers each finished attempt, whether it succeeded or
 * failed.
 */
package cn.velvinor.login;

public abstract interface LoginListener
{
  public abstract void onLoginResult(LoginResult paramLoginResult);
}
