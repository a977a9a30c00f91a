/*
 * Selects flip mode 0 on click. It stores the mode in ReaderConfig, skips the animation change
 * when no reader activity is attached, and always refreshes which flip button shows as selected.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;

class FlipZeroClickListener implements View.OnClickListener
{
    FlipZeroClickListener(ReaderSettingsFragment panel)
    {
        this.settingsFragment = panel;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public void onClick(View view)
    {
        ReaderConfig.setFlipMode(0);

        if (settingsFragment.readerActivity != null)
        {
            settingsFragment.readerActivity.setFlipAnimation(0);
        }

        settingsFragment.updateFlipSelection();
    }

}
