/*
 * Mutable holder that a provider fills step by step as the token and profile callbacks arrive;
 * buildParams later reads it. success and description always describe the latest outcome.
 */
package cn.velvinor.login;

public class LoginResult
{
  public boolean success;
  public String description;
  public String nickname;
  public String gender;
  public String vip;
  public String level;
  public String figureUrl;
  public String openId;
  public String accessToken;
  public String refreshToken;
  public String expiresIn;
  public String appId;
  public String action;
  public String country;
  public String location;
  public String createDate;
  public String extra1;
  public String extra2;
  public String extra3;

  /**
   * Some labels differ from the field names: figureUrl is printed as figureurlQq1. country,
   * location, createDate and the extra fields are left out. Unset fields print as null. For
   * example, success=true with nickname "n" starts "result=true nickname=n".
   */
  public String toString()
  {
    // tokens are masked so they never end up in logs
    return "result=" + success + " nickname=" + nickname + " figureurlQq1=" + figureUrl + " gender=" + gender + " vip=" + vip + " level=" + level + " appId=" + appId + " openId=" + openId + " accessToken=" + (accessToken == null ? null : "***") + " refreshToken=" + (refreshToken == null ? null : "***") + " expiresIn=" + expiresIn + " description=" + description + " action=" + action;
  }
}
