/*
 * Controls the reader window's brightness and remembers the choice in app settings as a percentage
 * plus two flags, one for custom mode and one for system mode. Percentages are clamped to
 * minBrightness..100 and written to the window as a fraction by dividing by 100. applyBrightness
 * and useCustomBrightness set the custom flag and clear the system flag. useSystemBrightness does
 * the reverse and reads the device setting instead of the stored value.
 */
package cn.velvinor.webreader.menu;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import cn.velvinor.app.ReadingJoyApp;

public class BrightnessHelper
{
    /**
     * Lowest percentage applied here; LightSeekListener and ReaderLightFragment also use it as the
     * offset between seek bar progress and stored percentage.
     */
    public static float minBrightness = 5.0F;

    public BrightnessHelper()
    {
    }

    public static void saveBrightness(float brightness)
    {
        ReadingJoyApp.iydSysConfig.putFloat("Reader_LightValue", brightness);
    }

    /**
     * 120 is applied and stored as 100, 2 as 5, and 50 gives a window brightness of 0.5; the
     * clamped value, not the argument, is saved.
     */
    public static void applyBrightness(float brightness, Activity activity)
    {
        if(brightness < minBrightness) {
            brightness = minBrightness;
        } else if(brightness > 100.0F) {
            brightness = 100.0F;
        }

        if(activity != null) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.screenBrightness = brightness / 100.0F;
            activity.getWindow().setAttributes(attributes);
        }

        saveBrightness(brightness);
        setLightValueEnabled(true);
        setSystemLightEnabled(false);
    }

    public static void setLightValueEnabled(boolean enabled)
    {
        ReadingJoyApp.iydSysConfig.putBoolean("Reader_isLightValue", enabled);
    }

    public static void setSystemLightEnabled(boolean enabled)
    {
        ReadingJoyApp.iydSysConfig.putBoolean("Reader_isSystemLightValue", enabled);
    }

    /**
     * Same clamping and window update as applyBrightness, but nothing is saved and neither mode
     * flag changes.
     */
    public static void applyWindowBrightness(float brightness, Activity activity)
    {
        if(brightness < minBrightness) {
            brightness = minBrightness;
        } else if(brightness > 100.0F) {
            brightness = 100.0F;
        }

        if(activity != null) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.screenBrightness = brightness / 100.0F;
            activity.getWindow().setAttributes(attributes);
        }

    }

    public static int getWindowBrightness(Activity activity)
    {
        int brightness;
        if(activity != null) {
            // The window fraction is scaled back to a percentage and truncated, so 0.376 gives 37.
            brightness = (int)(100.0F * activity.getWindow().getAttributes().screenBrightness);
            // a negative value means the window has no brightness of its own
            if(brightness < 0) {
                brightness = 50;
            }
        } else {
            brightness = 50;
        }

        return brightness;
    }

    public static int getSystemBrightness(Activity activity)
    {
        // If the lookup throws, including on a null activity, 255 is kept and the method returns
        // 100.
        int brightness = 255;

        try {
            brightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness");
        } catch (Exception e) {
        }

        // the system setting ranges from 0 to 255, scale it to a percentage
        return 100 * brightness / 255;
    }

    public static void useSystemBrightness(Activity activity)
    {
        int brightness = getSystemBrightness(activity);

        // A low device setting is raised to the minimum: raw 10 scales to 3 and becomes 5.
        if((float)brightness < minBrightness) {
            brightness = (int)minBrightness;
        }

        // Only the window changes; the stored custom percentage is left as it was, so switching
        // back to custom mode restores it.
        applyWindowBrightness((float)brightness, activity);
        setLightValueEnabled(false);
        setSystemLightEnabled(true);
    }

    public static void useCustomBrightness(Activity activity)
    {
        if(activity != null) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // The stored value is applied as is, without the clamping the other apply methods do.
            attributes.screenBrightness = getLightValue() / 100.0F;
            activity.getWindow().setAttributes(attributes);
        }

        setLightValueEnabled(true);
        setSystemLightEnabled(false);
    }

    public static boolean isLightValueEnabled()
    {
        return ReadingJoyApp.iydSysConfig.getBoolean("Reader_isLightValue", false);
    }

    public static float getLightValue()
    {
        // Defaults to twice minBrightness, 10, when nothing has been stored.
        return ReadingJoyApp.iydSysConfig.getFloat("Reader_LightValue", 2.0F * minBrightness);
    }

    public static boolean isSystemLightEnabled()
    {
        // Defaults to true, so system brightness is in effect until a custom mode is chosen.
        return ReadingJoyApp.iydSysConfig.getBoolean("Reader_isSystemLightValue", true);
    }
}
