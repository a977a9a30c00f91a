/*
 * Static, process-wide store for the signed-in user's profile values, per-SIM login data and
 * channel and version settings, all persisted through ReadingJoyApp.iydSysConfig. Keys come in
 * three scopes: global keys, keys built as "User" + getSimId() + suffix, and per-user keys
 * prefixed with getUSER(), whose value is itself read from the SIM-scoped "USER" key. Because of
 * that chain, setSimId or setUser changes which stored values the per-user getters see. getSimId
 * rereads the config on every call and writes a fallback when nothing is stored. The known SIM ids
 * are kept in a set that is saved as one comma-joined string.
 */
package cn.velvinor.user;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.DeviceInfo;

import java.util.HashSet;
import java.util.UUID;

public class UserSession {
    private static String gradeName;
    private static String userImagePath;
    private static String userLv;
    private static String collectRank;
    private static String userSign;
    private static String attentionNum;
    private static String fansNum;
    private static String privateMsgNum;
    private static String remainPoint;
    /**
     * Overwritten on each getSimId call, so this initial value is never what getSimId returns.
     */
    private static String simId = "123123";
    private static String versionNum = "";    //宿主版本号
    private static String presetChannelNum = "";    //预置渠道号
    private static String channelType = "";
    private static String channelId = "";
    /**
     * Known SIM ids, loaded lazily from "SystemUseSIMIDS" by init when the set is empty. As a
     * HashSet it drops duplicates and keeps no insertion order.
     */
    private static HashSet simIds = new HashSet();
    private static boolean hasLatestAction;

    private static String flagOne = "false";
    private static String flagTwo = "false";

    public static void setHasLatestAction(boolean hasAction){
        // Stored under the current user's key, so each account keeps its own flag; the static copy
        // is refreshed whenever hasLatestAction() reads the config.
        ReadingJoyApp.iydSysConfig.putBoolean(getUSER() + "hasLatestAction",hasAction);
        hasLatestAction = hasAction;
    }

    public static void setSoundSetOpen(boolean isOpened){
        // Global key shared by all users and SIMs; isSoundSetOpen reads true when it is unset.
        ReadingJoyApp.iydSysConfig.putBoolean("isSoundSetOpen",isOpened);
    }

    public static void setShowShelfBySubState(boolean isShowShelf){
        ReadingJoyApp.iydSysConfig.putBoolean(getUSER()+"IsShowShelfBySubState",isShowShelf);
    }

    public static void setInterruptedInReader(boolean interrupted){
        ReadingJoyApp.iydSysConfig.putBoolean(getUSER()+"IsInterruptedInReader",interrupted);
    }

    public static void setShowMemberView(boolean isShowMemberView){
        ReadingJoyApp.iydSysConfig.putBoolean(getUSER()+"IsShowMemberView",isShowMemberView);
    }

    public static void setPresetChannelNum(String channelNum) {
        // Saved to the config before memory is updated, so getPresetChannelNum finds the value in
        // either place.
        ReadingJoyApp.iydSysConfig.putString("CFGpresetchannelnum", channelNum);
        presetChannelNum = channelNum;
    }

    public static String getAppId() {
        return DeviceInfo.getAppId(ReadingJoyApp.iydSysApp);
    }

    public static String getIMSI() {
        return new DeviceInfo(ReadingJoyApp.iydSysApp).getSubscriberId();
    }

    public static String getUSER() {
        // Returns "" without touching the config when the config is not created yet. Otherwise
        // building the key calls getSimId, which can itself write a fallback SIM id.
        return ReadingJoyApp.iydSysConfig != null ? ReadingJoyApp.iydSysConfig.getString("User" + UserSession.getSimId() + "USER", "") : "";
    }

    static final void init() {
        String simIds = ReadingJoyApp.iydSysConfig.getString("SystemUseSIMIDS", "");
        // An empty stored list leaves the set untouched. Otherwise each comma-separated id is
        // added, and duplicates collapse into one entry.
        if (simIds.equals("")) {
            return;
        }
        String[] useSimIds = simIds.split(",");
        for (int i = 0; i < useSimIds.length; i++) {
            UserSession.simIds.add(useSimIds[i]);
        }
    }

    //用户等级
    public static void setUserLv(String userLv) {
        // Like every getUSER()-prefixed key, this lands under whichever user is current at call
        // time, so values written before setUser or setSimId belong to the previous user.
        ReadingJoyApp.iydSysConfig.putString(getUSER() + "userLv", userLv);
        UserSession.userLv = userLv;
    }
    //收藏等级
    public static void setCollectRank(String collectRank){
        ReadingJoyApp.iydSysConfig.putString(getUSER()+"collectRank",collectRank);
        UserSession.collectRank = collectRank;
    }
    //用户签名
    public static void setUserSign(String userSign){
        ReadingJoyApp.iydSysConfig.putString(getUSER()+"userSign",userSign);
        UserSession.userSign = userSign;
    }
    //关注数量
    public static void setAttentionNum(String attentionNum){
        ReadingJoyApp.iydSysConfig.putString(getUSER()+"attentionNum",attentionNum);
        UserSession.attentionNum = attentionNum;
    }
    //粉丝数量
    public static void setFansNum(String fansNum){
        ReadingJoyApp.iydSysConfig.putString(getUSER()+"fansNum",fansNum);
        UserSession.fansNum = fansNum;
    }

    //私信数量
    public static void setPrivateMsgNum(String privateMsgNum){
        ReadingJoyApp.iydSysConfig.putString(getUSER()+"privateMsgNum",privateMsgNum);
        UserSession.privateMsgNum = privateMsgNum;
    }
    //点击侧滑列表时,当前选中的分类标签
    public static void setCurSelTag(String tag){
        // null, empty, or the literal text null in any letter case all become the same default
        // label that getCurSelTag returns when nothing is stored.
        if(tag == null || tag.contentEquals("") || tag.compareToIgnoreCase("null") == 0){
            tag = "未分类";
        }
        ReadingJoyApp.iydSysConfig.putString("curSelTag",tag);
    }
    public static void setCurMemberSelTag(String tag){
        // Same normalization as setCurSelTag, but kept under its own key.
        if (null == tag || tag.contentEquals("") || tag.compareToIgnoreCase("null") == 0){
            tag = "未分类";
        }
        ReadingJoyApp.iydSysConfig.putString("curMemberSelTag",tag);
    }
    public static void setRegister(String flag) {
        // null is stored as "", which getRegister also returns for a missing key, so the two cases
        // read back the same.
        if (flag == null) {
            flag = "";
        }
        ReadingJoyApp.iydSysConfig.putString("User" + UserSession.getSimId() + "zhuce", flag);
    }

    public static void setTelNumber(String telNumber) {
        if (telNumber == null) {
            telNumber = "";
        }
        ReadingJoyApp.iydSysConfig.putString("User" + UserSession.getSimId() + "Telnumber", telNumber);
    }

    public static void setActivation(String activation) {
        if (activation == null) {
            activation = "";
        }
        ReadingJoyApp.iydSysConfig.putString("User" + UserSession.getSimId() + "isActivation", activation);
    }

    public static void setVersionNum(String versionNum) {
        ReadingJoyApp.iydSysConfig.putString("CFGversionnum", versionNum);
        UserSession.versionNum = versionNum;
    }

    public static void setChannelType(String channelType) {
        ReadingJoyApp.iydSysConfig.putString("CFGchanneltype", channelType);
        UserSession.channelType = channelType;
    }

    public static void setChannelId(String channelId) {
        ReadingJoyApp.iydSysConfig.putString("CFGchannelid", channelId);
        UserSession.channelId = channelId;
    }

    public static void setPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        ReadingJoyApp.iydSysConfig.putString("User" + UserSession.getSimId() + "Phonenumber", phoneNumber);
    }

    public static void setCookie(String cookie) {
        if (cookie == null) {
            cookie = "";
        }
        ReadingJoyApp.iydSysConfig.putString("User" + UserSession.getSimId() + "cookie", cookie);
    }

    public static void setSimId(String simId) {
        // Any id that is not exactly 15 characters long is replaced by DeviceInfo's default SIM id
        // before saving; null and empty count the same way. A 5-character id, for example, is
        // discarded.
        if (simId == null || (simId.equals("") || (simId != null && simId.length() != 15))) {
            simId = new DeviceInfo(ReadingJoyApp.iydSysApp).getDefaultSimId();
        }
        ReadingJoyApp.iydSysConfig.putString("UserSIMID", simId);
        UserSession.simId = simId;
    }

    public static final void addSimId(String simId) {
        if (simId != null && !"".equals(simId)) {
            // Loads the stored list first when the set is empty, so saving afterwards keeps the
            // earlier ids instead of writing this one alone. For example, stored "a,b" followed by
            // addSimId("c") saves all three.
            if (simIds.isEmpty()) UserSession.init();
            simIds.add(simId);
            saveSimIds();
        }
    }

    public static void setUser(String user) {
        if (user == null) {
            user = "";
        }
        // When the device reports no IMSI, the user is also saved under a SIM-independent key,
        // which getNoIMSIUser reads.
        if (UserSession.getIMSI().equals("")) {
            ReadingJoyApp.iydSysConfig.putString("UserNoIMSIUSER", user);
        }
        ReadingJoyApp.iydSysConfig.putString("User" + UserSession.getSimId() + "USER", user);
    }

    public static String getUserOf(String simId) {
        // Reads the user for any given SIM id directly, bypassing getSimId and its fallback write.
        return ReadingJoyApp.iydSysConfig.getString("User" + simId + "USER", "");
    }

    public static void setNickName(String nickName) {
        ReadingJoyApp.iydSysConfig.putString("Optionoption_nickName", nickName);
    }

    public static void setUserImagePath(String imagePath) {
        // Keyed by the device key instead of the user or SIM, so every account on the device
        // shares one image path.
        ReadingJoyApp.iydSysConfig.putString("User" + UserSession.getDeviceKey() + "UserImagePath", imagePath);
        userImagePath = imagePath;
    }

    public static void setGradeName(String name) {
        ReadingJoyApp.iydSysConfig.putString(getUSER() + "gradeName", name);
        gradeName = name;
    }

    public static void setRemainPoint(String remainPoint) {
        ReadingJoyApp.iydSysConfig.putString(getUSER() + "remainPoint", remainPoint);
        UserSession.remainPoint = remainPoint;
    }

    public static String getPresetChannelNum() {
        // Lookup order is memory, then the config, then DeviceInfo's default. setPresetChannelNum
        // saves that default, so later calls stop at the first or second step.
        if ("".equals(presetChannelNum)) {
            presetChannelNum = ReadingJoyApp.iydSysConfig.getString("CFGpresetchannelnum", "");
        }
        if ("".equals(presetChannelNum)) {
            UserSession.setPresetChannelNum(DeviceInfo.getDefaultPresetChannelNum(ReadingJoyApp.iydSysApp));
        }
        return presetChannelNum;
    }

    public static String getVersionNum() {
        // Same memory, config, DeviceInfo fallback as getPresetChannelNum.
        if (UserSession.versionNum.equals("")) {
            UserSession.versionNum = ReadingJoyApp.iydSysConfig.getString("CFGversionnum", "");
        }
        if (UserSession.versionNum.equals("")) {
            UserSession.setVersionNum(DeviceInfo.getDefaultVersionNum(ReadingJoyApp.iydSysApp));
        }
        return UserSession.versionNum;
    }

    public static String generateRandomId() {
        return UUID.randomUUID().toString();
    }

    /** The screen width in pixels (callers size views and dialogs by it). */
    public static int getScreenWidth() {
        return ReadingJoyApp.iydSysApp.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen height in pixels. */
    public static int getScreenHeight() {
        return ReadingJoyApp.iydSysApp.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getDeviceKey() {
        return new DeviceInfo(ReadingJoyApp.iydSysApp).getDeviceKey();
    }

    public static String getRegister() {
        return ReadingJoyApp.iydSysConfig.getString("User" + UserSession.getSimId() + "zhuce", "");
    }

    public static String getTelNumber() {
        return ReadingJoyApp.iydSysConfig.getString("User" + UserSession.getSimId() + "Telnumber", "");
    }

    public static boolean isActivated() {
        String activation = ReadingJoyApp.iydSysConfig.getString("User" + UserSession.getSimId() + "isActivation", "");
        // Only the exact string "true" counts as activated; "", "false" or any other text returns
        // false.
        return !activation.equals("false") && activation.equals("true");
    }

    public static String getChannelType() {
        // Same three-step fallback; the DeviceInfo default is persisted through setChannelType.
        if (UserSession.channelType.equals("")) {
            UserSession.channelType = ReadingJoyApp.iydSysConfig.getString("CFGchanneltype", "");
        }
        if (UserSession.channelType.equals("")) {
            UserSession.setChannelType(DeviceInfo.getDefaultChannelType(ReadingJoyApp.iydSysApp));
        }
        return UserSession.channelType;
    }

    public static String getChannelId() {
        // Same three-step fallback; the DeviceInfo default is persisted through setChannelId.
        if (UserSession.channelId.equals("")) {
            UserSession.channelId = ReadingJoyApp.iydSysConfig.getString("CFGchannelid", "");
        }
        if (UserSession.channelId.equals("")) {
            UserSession.setChannelId(DeviceInfo.getChannelId(ReadingJoyApp.iydSysApp));
        }
        return UserSession.channelId;
    }

    public static String getLicenseCode() {
        return "1194";
    }

    public static String getCookie() {
        return ReadingJoyApp.iydSysConfig.getString("User" + UserSession.getSimId() + "cookie", "");
    }

    public static String getSimId() {
        if (ReadingJoyApp.iydSysConfig != null) {
            // The stored value always replaces the in-memory field, so assigning simId directly
            // has no effect past the next call.
            UserSession.simId = ReadingJoyApp.iydSysConfig.getString("UserSIMID", "");
            if (UserSession.simId == null || UserSession.simId.equals("")) {
                // With nothing stored, the subscriber id goes through setSimId, which swaps it for
                // the default SIM id unless it has 15 characters. setSimId also assigns the field,
                // so the saved value is what gets returned.
                UserSession.simId = new DeviceInfo(ReadingJoyApp.iydSysApp).getSubscriberId();
                UserSession.setSimId(UserSession.simId);
            }
        } else UserSession.simId = null;
        return UserSession.simId;
    }

    public static final String getLastSimId() {
        // "Last" means last in the HashSet's iteration order, which is not necessarily the id
        // added most recently. Returns null when no id is known in memory or in the config.
        if (simIds.isEmpty()) UserSession.init();
        if (!simIds.isEmpty()) {
            Object[] objs = simIds.toArray();
            return (String) objs[objs.length - 1];
        }
        return null;
    }

    static final void saveSimIds() {
        if (simIds.isEmpty()) UserSession.init();
        if (!simIds.isEmpty()) {
            Object[] objs = simIds.toArray();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < objs.length; i++) {
                // Joins the ids with commas and no trailing comma, matching the split in init. An
                // id that contains a comma would come back as two ids on reload.
                buf.append((String) objs[i] + (i == objs.length - 1 ? "" : ","));
            }
            ReadingJoyApp.iydSysConfig.putString("SystemUseSIMIDS", buf.toString());
        }
    }

    public static String getNoIMSIUser() {
        return ReadingJoyApp.iydSysConfig.getString("UserNoIMSIUSER", "");
    }

    public static String getNickName() {
        return ReadingJoyApp.iydSysConfig.getString("Optionoption_nickName", "");
    }

    public static String getUserImagePath() {
        // Each per-user getter rereads the config and overwrites its static field, so the fields
        // hold only the result of the last read.
        userImagePath = ReadingJoyApp.iydSysConfig.getString("User" + getDeviceKey() + "UserImagePath", "");
        return userImagePath;
    }

    public static String getGradeName() {
        gradeName = ReadingJoyApp.iydSysConfig.getString(getUSER() + "gradeName", "");
        return gradeName;
    }

    public static String getRemainPoint() {
        remainPoint = ReadingJoyApp.iydSysConfig.getString(getUSER() + "remainPoint", "");
        return remainPoint;
    }

    public static String getUserLv(){
        userLv = ReadingJoyApp.iydSysConfig.getString(getUSER() + "userLv", "");
        return userLv;
    }

    public static String getCollectRank(){
        collectRank = ReadingJoyApp.iydSysConfig.getString(getUSER()+"collectRank","");
        return collectRank;
    }

    public static String getUserSign(){
        userSign = ReadingJoyApp.iydSysConfig.getString(getUSER()+"userSign","");
        return userSign;
    }
    public static boolean hasLatestAction(){
        hasLatestAction = ReadingJoyApp.iydSysConfig.getBoolean(getUSER()+"hasLatestAction",false);
        return hasLatestAction;
    }
    public static String getAttentionNum(){
        // The counters default to "0" rather than "" when nothing is stored for the user.
        attentionNum =  ReadingJoyApp.iydSysConfig.getString(getUSER()+"attentionNum","0");
        return attentionNum;
    }

    public static String getFansNum(){
        fansNum = ReadingJoyApp.iydSysConfig.getString(getUSER()+"fansNum","0");
        return fansNum;
    }

    public static String getPrivateMsgNum(){
        privateMsgNum = ReadingJoyApp.iydSysConfig.getString(getUSER()+"privateMsgNum","0");
        return privateMsgNum;
    }

    public static boolean isSoundSetOpen(){
        return ReadingJoyApp.iydSysConfig.getBoolean("isSoundSetOpen",true);
    }

    public static String getCurSelTag(){
        return ReadingJoyApp.iydSysConfig.getString("curSelTag","未分类");
    }

    public static String getCurMemberSelTag(){
        return ReadingJoyApp.iydSysConfig.getString("curMemberSelTag","未分类");
    }

    /** The clear methods drop only the values mirrored in memory; the next getter reads the config again. */
    public static void clearLoginState() {
        simId = null;
    }

    public static void clearBindState() {
        // Empties only the in-memory set. The next getLastSimId, addSimId or saveSimIds reloads
        // the stored list through init.
        simIds.clear();
    }

    public static void clearUserCache() {
        gradeName = userImagePath = userLv = collectRank = userSign = null;
        attentionNum = fansNum = privateMsgNum = remainPoint = null;
    }

    public static void clearUserFlags() {
        // Resets memory only; the stored hasLatestAction value is untouched, so hasLatestAction()
        // still returns the saved flag.
        flagOne = "false";
        flagTwo = "false";
        hasLatestAction = false;
    }

    public static boolean isInterruptedInReader(){
        // Reads the same per-user key that setInterruptedInReader writes, and is false when
        // nothing is stored.
        return ReadingJoyApp.iydSysConfig.getBoolean(getUSER()+"IsInterruptedInReader",false);
    }
}
