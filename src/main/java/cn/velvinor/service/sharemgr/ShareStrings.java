/*
 * Looks up short status and label texts by integer id and returns the variant for the device's
 * current locale. A single lazily created instance holds the table, and getStr is the static entry
 * point that the share classes call with ids such as 1, 14 and 15.
 */
package cn.velvinor.service.sharemgr;

import java.util.Locale;

public class ShareStrings {

    private StringEntry[] entries =new StringEntry[]{
            new StringEntry(0, "分享成功", "share successed","分享成功"),
            new StringEntry(1, "分享失败", "share failed","分享失敗"),
            new StringEntry(2, "发送取消", "send canceled", "發送取消"),
            new StringEntry(3, "请求被拒绝", "请求被拒绝", "請求被拒絕"),
            new StringEntry(4, "未知", "unkown", "未知"),
            new StringEntry(5, "禁止重复发送", "禁止重复发送", "禁止重複發送"),

            new StringEntry(6, "微信", "webchat", "微信"),
            new StringEntry(7, "腾讯微博", "腾讯微博", "騰訊微博"),
            new StringEntry(8, "新浪微博", "weibo", "新浪微博"),
            new StringEntry(9, "人人网", "人人网", "人人網"),

            new StringEntry(10, "短信", "sms", "短信"),
            new StringEntry(11, "分享到", "Share", "分享到"),

            new StringEntry(12, "网络未连接,建议检查网络设置后重新连接", "网络未连接,建议检查网络设置后重新连接", "網絡未連接，建議檢查網絡設置後重新連接"),
            new StringEntry(13, "分享内容为空", "分享内容为空", "分享內容為空"),
            new StringEntry(14, "绑定成功", "bind successed", "綁定成功"),
            new StringEntry(15, "绑定失败", "bind failed", "綁定失敗"),

            new StringEntry(16, "微信未安装", "WebCat is not installed", "微信未安裝"),

            new StringEntry(17, "微博绑定", "微博绑定", "微博绑定"),

    };

    public static String getStr(int id){
        return getInstance().getStringById(id);
    }

    private String getStringById(int id){
        // An id that is not in the table falls back to this placeholder entry, so the lookup never
        // returns null.
        StringEntry entry = new StringEntry(0, "", "","");
        // The linear scan stops at the first match, so with a duplicate id the earlier row wins;
        // ids need not equal array positions.
        for(StringEntry e:entries)
        {
            if(id == e.id){
                entry = e;
                break;
            }
        }
        // The locale is read on every call. zh_CN gives strCn, zh with any other country gives
        // strCnTw, en gives strEn, and any other language, for example fr, falls back to strCn.
        String language = Locale.getDefault().getLanguage();
        if(language.equals("zh")){
            //Country Code for Taiwan is TW
            if(Locale.getDefault().getCountry().equals("CN")){
                return entry.strCn;
            }else{
                return entry.strCnTw;
            }
        }else if(language.equals("en"))
        {
            return entry.strEn;
        }
        else{
            return entry.strCn;
        }
    }

    private static ShareStrings instance = null;

    private static ShareStrings getInstance(){
        if(instance == null){
            instance = new ShareStrings();
        }
        return instance;
    }
}
