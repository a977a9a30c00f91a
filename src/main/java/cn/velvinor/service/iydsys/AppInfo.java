/*
 * Resolves app and distribution identity values for a device report: app id, version name and
 * code, channel number, channel type, channel id and a preset channel. Each value is cached in a
 * static field and filled on first request from the XML file config/iydsys.xml in the app's
 * assets. When the asset gives nothing, it falls back to package info, Build.MODEL or a fixed
 * string. The preset channel comes instead from a native call or /system/build.prop, and the
 * channel id may be extended with the first channel found in mmiap.xml inside the app's own
 * package file. Callers reach it through getInstance, which also replaces the shared context.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import cn.velvinor.iydnative.IydNativeMethod;
import cn.velvinor.service.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

public class AppInfo {
    /**
     * Shared by every caller and overwritten on each getInstance call, so all lookups use the
     * context passed most recently.
     */
    private static Context mContext;
    private static AppInfo instance = null;
    /**
     * An empty string means not yet resolved. The getters skip the lookup only when the cached
     * value is non-empty, so a lookup that yields nothing is repeated on the next call.
     */
    private static String channelNum = "", channelIdPreset = "", channelType = "", channelId = "";
    private static String appVersion = "";
    private static String appCode = "";
    private static String appId = "";
    private static String extraA = "";
    private static String extraB = "";

    /**
     * Creates the instance on the first call. The context must be non-null before any getter runs,
     * since the getters dereference mContext.
     */
    protected static AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo();
        }
        mContext = context;

        return instance;
    }

    /**
     * Scans the zip at zipPath for a non-directory entry named exactly enName and copies its whole
     * content into memory. That copy keeps the returned stream readable after the zip is closed in
     * the finally block. Returns null when no entry matches; open or read errors propagate as
     * IOException.
     */
    private InputStream findZipEntryStream(String zipPath, String enName) throws IOException {
        InputStream res = null;
        ZipFile zip = new ZipFile(new File(zipPath));
        try {
            Enumeration en = zip.entries();
            while (en.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) en.nextElement();
                if (!ze.isDirectory() && enName.equals(ze.getName())) {
                    InputStream in = zip.getInputStream(ze);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    res = new ByteArrayInputStream(out.toByteArray());
                    break;
                }
            }
        } finally {
            zip.close();
        }
        return res;
    }

    /**
     * Returns the text of the last element in assets/config/iydsys.xml whose tag matches item
     * ignoring case, because later matches overwrite earlier ones. A missing file or any parse
     * error yields an empty string.
     */
    private String readAssetConfig(String item) {
        String result = "";
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            InputStream inputStream = mContext.getAssets().open("config/iydsys.xml");

            if (null != inputStream) {
                xmlPullParser.setInput(inputStream, "UTF-8");

                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = xmlPullParser.getName();
                            if (name.equalsIgnoreCase(item)) {
                                result = xmlPullParser.nextText();
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }

                inputStream.close();
            }
        } catch (Exception ex) {
            result = "";
        }

        return result;
    }

    /**
     * True only when code parses as an integer equal to zero, e.g. "0" or "000"; a non-numeric or
     * null code gives false.
     */
    private boolean isZeroCode(String code) {
        boolean bRet = false;

        try {
            int value = Integer.valueOf(code).intValue();
            if (value == 0)
                bRet = true;
        } catch (Exception e) {
        }

        return bRet;
    }

    /**
     * Stores a non-empty result of IydNativeMethod.io() in channelIdPreset and returns it.
     * Catching Throwable turns Errors, not only Exceptions, into an empty result.
     */
    private String loadNativeChannel() {
        try {
            String nativeChannel = IydNativeMethod.io();
            if (!TextUtils.isEmpty(nativeChannel)) {
                channelIdPreset = nativeChannel;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
        return channelIdPreset;
    }

    /**
     * Package versionName of the running app, or an empty string if the package lookup fails.
     */
    private String getVersionName() {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Package versionCode, or 0 when the lookup fails.
     */
    private int getVersionCode() {
        int code = 0;
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    /**
     * Takes the text between the ro.readingjoy.channelnum= key and the next '#' in
     * /system/build.prop and stores it in channelIdPreset; e.g. "...channelnum=5123#..." gives
     * "5123". A missing file, a missing key, or a value with no following '#' (substring then
     * throws) each return an empty string and leave the field unchanged.
     */
    private String readChannelFromBuildProp() {
        final String channelPrefix = "ro.readingjoy.channelnum=";
        try {
            String buildProp = FileUtils.readText("/system/build.prop");
            if (!TextUtils.isEmpty(buildProp)) {
                int channelIndex = buildProp.indexOf(channelPrefix);
                if (channelIndex != -1) {
                    channelIndex += channelPrefix.length();
                    channelIdPreset = buildProp.substring(channelIndex,
                            buildProp.indexOf("#", channelIndex));
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
        return channelIdPreset;
    }

    /**
     * Channel of the first parsed entry, or null when mmiap.xml is absent or has no usable entry.
     * parseMmiapChannels never returns an empty list, so get(0) is reached only with at least one
     * element.
     */
    private String getCmccChannel() {
        String channel = null;
        List<ChannelEntry> cmccChannels = parseMmiapChannels();
        if (cmccChannels != null) {
            ChannelEntry entry = cmccChannels.get(0);
            if (entry != null) {
                channel = entry.getChannel();
            }
        }
        return channel;
    }

    /**
     * Builds one ChannelEntry per <data> element that has a <channel> child, in document order,
     * reading mmiap.xml from the app's own package file. Entries without a channel are dropped; no
     * file, a parse error or an empty result all give null.
     */
    private List<ChannelEntry> parseMmiapChannels() {

        XmlPullParser xmlPullParser = Xml.newPullParser();
        List<ChannelEntry> data = null;
        ChannelEntry channelEntry = null;
        try {
            InputStream inputStream = findZipEntryStream(
                    mContext.getPackageResourcePath(), "mmiap.xml");
            if (null != inputStream) {
                xmlPullParser.setInput(inputStream, "UTF-8");
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            data = new ArrayList<ChannelEntry>();
                            break;
                        case XmlPullParser.START_TAG:
                            String nodeName = xmlPullParser.getName();
                            if (nodeName.equalsIgnoreCase("data")) {
                                channelEntry = new ChannelEntry(this);
                            } else if (channelEntry != null
                                    && nodeName.equalsIgnoreCase("channel")) {
                                channelEntry.setChannel(xmlPullParser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // A closing </data> commits the entry. An entry whose channel is still
                            // null stays pending and is replaced at the next <data> start.
                            if (xmlPullParser.getName()
                                    .equalsIgnoreCase("data")) {
                                if (channelEntry != null
                                        && channelEntry.getChannel() != null) {
                                    data.add(channelEntry);
                                    channelEntry = null;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }

                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        if (data != null && !data.isEmpty()) {
            return data;
        }

        return null;
    }

    /**
     * Falls back to "readingjoy" when the asset has no appid.
     */
    protected String getAppId() {
        if (appId.equals("")) {
            appId = readAssetConfig("appid");
        }

        return appId == "" ? "readingjoy" : appId;
    }

    /**
     * The asset appversion takes priority; otherwise the package versionName is read again on
     * every call, as it is not cached.
     */
    protected String getAppVersion() {
        if (appVersion.equals("")) {
            appVersion = readAssetConfig("appversion");
        }

        return appVersion == "" ? getVersionName() : appVersion;
    }

    /**
     * Native value first, then build.prop. Both helpers write channelIdPreset themselves, so their
     * return values are not needed here.
     */
    protected String getChannelIdPreset() {
        if ("".equals(channelIdPreset)) {
            loadNativeChannel();
            if (TextUtils.isEmpty(channelIdPreset)) {
                readChannelFromBuildProp();
            }
        }

        return channelIdPreset == "" ? "" : channelIdPreset;
    }

    /**
     * Asset channeltype, else the device model.
     */
    protected String getChannelType() {
        if (channelType.equals("")) {
            channelType = readAssetConfig("channeltype");
        }

        return channelType == "" ? Build.MODEL : channelType;
    }

    /**
     * When the asset channelid is "yidongMM", appends the mmiap channel; e.g. channel "3003" gives
     * "yidongMM#cmiap#3003", while a channel that parses to zero is not appended. The suffix is
     * cached with the id, so it is added only once.
     */
    protected String getChannelId() {
        if (channelId.equals("")) {
            channelId = readAssetConfig("channelid");

            if (channelId.equals("yidongMM")) {
                String channel = getCmccChannel();
                if (channel != null && !isZeroCode(channel))
                    channelId += "#cmiap#" + channel;
            }
        }

        return channelId == "" ? Build.MODEL : channelId;
    }

    /**
     * Asset channelnum, else the fixed default.
     */
    protected String getChannelNum() {
        if (channelNum.equals("")) {
            channelNum = readAssetConfig("channelnum");
        }

        return channelNum == "" ? "998000129" : channelNum;
    }

    /**
     * Uses the asset appcode when it parses to a non-zero int; an empty, non-numeric or zero value
     * falls back to the package versionCode. The asset is re-read on every call while it stays
     * empty.
     */
    protected int getAppCode() {
        if (appCode.equals("")) {
            appCode = readAssetConfig("appcode");
        }

        int code = 0;
        try {
            code = Integer.parseInt(appCode);
        } catch (Exception e) {
            e.printStackTrace();
            code = 0;
        }

        if (code == 0) {
            return getVersionCode();
        } else {
            return code;
        }
    }

}
