/*
 * Keeps one Weibo session in the com_weibo_sdk_android preferences under uid, access_token and
 * expires_in. save writes all three values, load rebuilds a session object from them, and clear
 * removes every key in that file. A null context makes each method return without touching
 * storage, and load then returns null.
 */
package cn.velvinor.service.sharemgr;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboTokenStore {
    
    public static void save(Context context, com.sina.weibo.sdk.a.a_2 token) {
        if (context == null || token == null) {
            return;
        }
        
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uid", token.Iq());
        editor.putString("access_token", token.getToken()); 
        editor.putLong("expires_in", token.Ir());
        editor.commit();
    }

    /**
     * Never returns null for a non-null context. Missing keys give empty strings and 0, so callers
     * such as SinaShareManager.loadSession must check for empty values themselves.
     */
    public static com.sina.weibo.sdk.a.a_2 load(Context context) {
        if (context == null) {
            return null;
        }
        
        com.sina.weibo.sdk.a.a_2 token = new com.sina.weibo.sdk.a.a_2();
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.mW(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.ac(pref.getLong("expires_in", 0L));
        return token;
    }
    
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
     
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
