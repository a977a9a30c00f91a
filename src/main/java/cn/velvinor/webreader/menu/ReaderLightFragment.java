/*
 * Shows the brightness panel: a seek bar for the custom percentage and a button that switches
 * between system and custom brightness. Each of the two style methods restyles the button, applies
 * its brightness mode through BrightnessHelper and tints the seek bar's progress layer. The seek,
 * toggle and dismiss listeners created in onCreateView call back into these methods and
 * dismissMenu.
 */
package cn.velvinor.webreader.menu;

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

public class ReaderLightFragment extends BaseFragment {
    private SeekBar lightSeekBar;
    private Button lightButton;

    public ReaderLightFragment() {
    }

    /**
     * System mode applies the device brightness to the window; the stored custom percentage stays
     * untouched.
     */
    final void applySystemLightStyle() {
        this.lightButton.setTextColor(this.getResources().getColor(2131296343));
        this.lightButton.setBackgroundDrawable(this.getResources().getDrawable(2130838164));
        BrightnessHelper.useSystemBrightness(this.activity);
        // The progress layer is looked up by id in the bar's LayerDrawable and cast through
        // ScaleDrawable to GradientDrawable, so the progress drawable must have exactly that
        // structure or the casts throw.
        GradientDrawable progressDrawable = (GradientDrawable)((ScaleDrawable)((LayerDrawable)this.lightSeekBar.getProgressDrawable()).findDrawableByLayerId(2131231718)).getDrawable();
        progressDrawable.setColor(this.getResources().getColor(2131296344));
    }

    final void applyCustomLightStyle() {
        this.lightButton.setTextColor(this.getResources().getColor(2131296293));
        this.lightButton.setBackgroundDrawable(this.getResources().getDrawable(2130838163));
        // Applies the stored custom percentage, which LightSeekListener saves just before calling
        // here.
        BrightnessHelper.useCustomBrightness(this.activity);
        GradientDrawable progressDrawable = (GradientDrawable)((ScaleDrawable)((LayerDrawable)this.lightSeekBar.getProgressDrawable()).findDrawableByLayerId(2131231718)).getDrawable();
        progressDrawable.setColor(this.getResources().getColor(2131296343));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903290, container, false);
        view.findViewById(2131231540).setOnClickListener(new LightFragmentClickListener(this));
        this.lightSeekBar = (SeekBar)view.findViewById(2131231718);
        this.lightButton = (Button)view.findViewById(2131232140);
        // Max 95 with offset 5 maps progress 0..95 onto 5..100 percent; a stored 10 shows as
        // progress 5, and fractions are truncated.
        this.lightSeekBar.setMax((int)(100.0F - BrightnessHelper.minBrightness));
        this.lightSeekBar.setProgress((int)(BrightnessHelper.getLightValue() - BrightnessHelper.minBrightness));
        if(BrightnessHelper.isSystemLightEnabled()) {
            this.applySystemLightStyle();
        } else {
            this.applyCustomLightStyle();
        }

        // Attached only after the initial setProgress, so opening the panel neither saves a value
        // nor switches to custom mode.
        this.lightSeekBar.setOnSeekBarChangeListener(new LightSeekListener(this));
        this.lightButton.setOnClickListener(new LightToggleListener(this));
        view.setOnTouchListener(new LightDismissTouchListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume in system mode, so a device brightness change made while the
        // panel was hidden reaches the window.
        if (BrightnessHelper.isSystemLightEnabled()) {
            this.applySystemLightStyle();
        }

    }

    /** Closes the light panel. */
    final void dismissMenu() {
        // Popping happens only when a host manager is available; otherwise the call does nothing.
        if (this.getHostFragmentManager() != null) {
            this.getHostFragmentManager().popBackStack();
        }
    }
}
