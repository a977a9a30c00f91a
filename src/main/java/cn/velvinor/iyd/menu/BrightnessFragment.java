/*
 * Shows the brightness panel: a seek bar for a custom level and a button that switches between
 * system and custom brightness. The two apply methods set BrightnessHelper's mode and restyle the
 * button and the bar fill to match, and onCreateView picks one of them from the helper's current
 * state. Seek changes go to BrightnessSeekListener, which saves the level and forces custom mode.
 * A touch released on the root view closes the panel through BrightnessTouchListener.
 */
package cn.velvinor.iyd.menu;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.webreader.menu.BrightnessHelper;

public class BrightnessFragment extends BaseFragment {
    private Button lightButton;
    private SeekBar brightnessBar;

    /**
     * Applies the system-brightness look with the selected button mask and the dark fill. The cast
     * chain needs the bar's progress drawable to be a LayerDrawable whose layer
     * reader_opt_brightness_progress wraps a ScaleDrawable around a GradientDrawable, or it throws
     * ClassCastException.
     */
    final void applyDarkTheme() {
        lightButton.setTextColor(getResources().getColor(R.color.reader_menu_brightness_dark));
        lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_mask_text_selected));
        BrightnessHelper.useSystemBrightness(getActivity());
        GradientDrawable brightnessDrawable = (GradientDrawable)((ScaleDrawable)((LayerDrawable)brightnessBar.getProgressDrawable()).findDrawableByLayerId(R.id.reader_opt_brightness_progress)).getDrawable();
        brightnessDrawable.setColor(getResources().getColor(R.color.reader_menu_brightness_fill_dark));
    }

    final void applyLightTheme() {
        lightButton.setTextColor(getResources().getColor(R.color.reader_menu_brightness_light));
        lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_mask_text));
        BrightnessHelper.useCustomBrightness(getActivity());
        GradientDrawable brightnessDrawable = (GradientDrawable)((ScaleDrawable)((LayerDrawable)brightnessBar.getProgressDrawable()).findDrawableByLayerId(R.id.reader_opt_brightness_progress)).getDrawable();
        brightnessDrawable.setColor(getResources().getColor(R.color.reader_menu_brightness_dark));
    }

    /**
     * True while a fragment is registered under the tag that ReaderMenuFragment.showLight uses.
     */
    public boolean isLightShowing() {
        return getActivity().getSupportFragmentManager().findFragmentByTag("TxtReaderLight") != null;
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = null;
        if (getActivity() != null) {
            view = getActivity().getLayoutInflater().inflate(R.layout.reader_opt_brightness, null);
            view.findViewById(R.id.reader_opt_brightness_content_layout).setOnClickListener(new BrightnessEmptyClickListener(this));
            lightButton = (Button) view.findViewById(R.id.reader_opt_brightness_btn);
            brightnessBar = (SeekBar) view.findViewById(R.id.reader_opt_brightness_progress);
            // The bar covers only the range above minBrightness. With a minimum of 20 and a stored
            // level of 60, max is 80 and progress is 40, and the seek listener adds the 20 back.
            brightnessBar.setMax((int) ((float) 100 - BrightnessHelper.minBrightness));
            brightnessBar.setProgress((int) (BrightnessHelper.getLightValue() - BrightnessHelper.minBrightness));
            if (BrightnessHelper.isSystemLightEnabled()) {
                applyDarkTheme();
            } else {
                applyLightTheme();
            }
            // Attached after setProgress and the theme choice, so setting the initial value
            // neither saves it nor forces custom mode.
            brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
            lightButton.setOnClickListener(new BrightnessToggleListener(this));
            view.setOnTouchListener(new BrightnessTouchListener(this));
        }
        return view;
    }

    public void onResume() {
        super.onResume();
        // Only system mode is reapplied on resume, and custom mode keeps its current settings.
        if (BrightnessHelper.isSystemLightEnabled()) {
            applyDarkTheme();
        }
    }
}
