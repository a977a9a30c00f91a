/*
 * Manages a downloaded launch picture: the fetch, a file under the cover cache directory, and a
 * schedule and format kept in the "LaunchPic" shared preferences. scheduleFetch runs LaunchPicTask
 * after 30 seconds. The task makes its request only if shouldShowToday passes, and
 * LaunchPicHandler stores the result through saveSchedule and saveLaunchPic. At display time,
 * shouldShowLaunchPic checks the cloud setting, the file and the time window, while loadLaunchPic
 * and isGif supply the image. The static fields read ReadingJoyApp.iydSysApp when the class loads,
 * so that object must already exist.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.service.http.HttpRequester;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public final class LaunchPicManager {
    /**
     * One fixed path used for saving, loading and the existence check.
     */
    public static final String picPath = AppStoragePaths.coverCacheDir + "launch_pic";
    static HttpRequester requester = new HttpRequester(ReadingJoyApp.iydSysApp, new LaunchPicHandler());
    private static SharedPreferences prefs = ReadingJoyApp.iydSysApp.getSharedPreferences("LaunchPic", 0);

    /**
     * Returns true at most once per calendar day while the cloud setting is on, because
     * checkAndMarkToday stores the date when it returns true. When the setting is off, no date is
     * stored.
     */
    static boolean shouldShowToday(Context context) {
        boolean show;
        if (!isLaunchPicEnabled(context))
            show = false;
        else
            show = checkAndMarkToday();
        return show;
    }

    /**
     * True only when the cloud setting is on, the file exists, and the current time lies in the
     * stored window, inclusive at both ends. With no schedule saved, both bounds are 0, so the
     * result is false.
     */
    public static boolean shouldShowLaunchPic(Context context) {
        boolean show = false;
        if (isLaunchPicEnabled(context)) {
            File file = new File(picPath);
            if (file.exists()) {
                long start = getStartTime();
                long end = getEndTime();
                long now = System.currentTimeMillis();
                if (start <= now && now <= end)
                    show = true;
            }
        }
        return show;
    }

    private static boolean isLaunchPicEnabled(Context context) {
        return (new CloudSettingsManager(context)).isUpdateStartLogo();
    }

    /**
     * Flag 0 is Base64.DEFAULT; malformed input prints a stack trace and returns null instead of
     * throwing.
     */
    static byte[] decodeBase64(String encoded) {
        byte bytes[] = null;
        try {
            bytes = Base64.decode(encoded, 0);
        } catch (IllegalArgumentException illegalargumentexception) {
            illegalargumentexception.printStackTrace();
        }
        return bytes;
    }

    /**
     * Uses the device's default time zone. Text after a matching prefix is ignored, and text with
     * no matching prefix gives 0.
     */
    private static long parseTime(String text) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition parseposition = new ParsePosition(0);
        long time;
        try {
            Date date = simpledateformat.parse(text, parseposition);
            time = date != null ? date.getTime() : 0L;
        } catch (IllegalArgumentException illegalargumentexception) {
            time = 0L;
        }
        return time;
    }

    private static void saveToday(String today) {
        prefs.edit().putString("TodayString", today).commit();
    }

    static void saveSchedule(String startDate, String endDate, String format) {
        // An unparseable date is stored as 0, and an endTime of 0 makes the window check in
        // shouldShowLaunchPic fail for any current time.
        prefs.edit().putLong("startTime", parseTime(startDate)).putLong("endTime", parseTime(endDate)).putString("format", format).commit();
    }

    /**
     * Cancels request id 0, the id that LaunchPicTask uses.
     */
    public static void cancel() {
        if (requester != null)
            requester.cancelRequest(0);
    }

    /**
     * Timer(true) runs on a daemon thread that does not keep the process alive; each call creates
     * a new timer for a single run 30000 ms later.
     */
    public static void scheduleFetch() {
        (new Timer(true)).schedule(new LaunchPicTask(), 30000L);
    }

    private static boolean checkAndMarkToday() {
        boolean firstToday;
        // Formatted in the default time zone, so the day changes at local midnight.
        String today = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(System.currentTimeMillis()));
        if (today.equals(getTodayString()))
            firstToday = false;
        else {
            saveToday(today);
            firstToday = true;
        }
        return firstToday;
    }

    private static long getEndTime() {
        return prefs.getLong("endTime", 0L);
    }

    private static String getTodayString() {
        return prefs.getString("TodayString", "");
    }

    /**
     * Decodes at full size with default options; a missing or undecodable file gives null, as does
     * running out of memory.
     */
    public static Bitmap loadLaunchPic() {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(picPath);
        } catch (OutOfMemoryError _ex) {
            bitmap = null;
        } catch (NullPointerException _ex) {
            bitmap = null;
        }
        return bitmap;
    }

    public static boolean isGif() {
        // Defaults to "jpg" when no format was saved. After trimming, only "gif" or "GIF" count,
        // so "Gif" gives false.
        String format = prefs.getString("format", "jpg");
        boolean gif;
        if (!format.trim().equals("gif") && !format.trim().equals("GIF"))
            gif = false;
        else
            gif = true;
        return gif;
    }

    /**
     * Deletes and recreates the file, then writes every byte and closes the stream in finally.
     * Errors are only printed, so a failure after createNewFile can leave the file empty.
     */
    static void saveLaunchPic(byte data[]) {
        File file = new File(picPath);
        FileOutputStream fileoutputstream;
        try {
            if (file.exists())
                file.delete();
            file.createNewFile();
            fileoutputstream = new FileOutputStream(file);
            try {
                fileoutputstream.write(data);
            } finally {
                fileoutputstream.close();
            }
        } catch (FileNotFoundException filenotfoundexception) {
            filenotfoundexception.printStackTrace();
        } catch (IllegalArgumentException illegalargumentexception) {
            illegalargumentexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    private static long getStartTime() {
        return prefs.getLong("startTime", 0L);
    }
}
