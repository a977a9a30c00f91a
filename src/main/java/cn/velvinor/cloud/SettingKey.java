/*
 * Lists each synced setting with its key string; the strings match the keys parseSyncResponse
 * reads from the server's setting object.
 */
package cn.velvinor.cloud;

public enum SettingKey {
    BOOKSHELFNAME("shelfName"),  // 书架名称
     BOOKSHELFSTYLE("shelfStyle"),  // 书架样式
    THEME("themeName"), // 主题名称
     AUTHORITY("authority"),  // 权限选项
      CLOUDOPTION("cloudSynMode"),  // 云同步模式
       CONFLICTOPTION("conflictOption"),  // 冲突选择
        PUSHOPTION("pushOption"),  // 推送
         WIFIUPDATEAPP("wifiUpdateOnly"),  // 仅wifi下更新应用
          ENTRYPOSITION("entryPosition"),// 入口位置
            UPDATELOGO("updateStartLogo");// 更新启动Logo
    /**
     * Fixed per constant in the constructor and returned as is by getValue.
     */
    private final String value;

    private SettingKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
