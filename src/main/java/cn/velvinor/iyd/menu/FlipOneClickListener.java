/*
 * Selects flip mode 1 on click. It stores the mode in ReaderConfig, applies the matching animation
 * to the reader activity when one is attached, then refreshes which flip button shows as selected.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;

class FlipOneClickListener implements View.OnClickListener
{
    FlipOneClickListener(ReaderSettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public void onClick(View view)
    {
        ReaderConfig.setFlipMode(1);

        if (settingsFragment.readerActivity != null)
        {
            settingsFragment.readerActivity.setFlipAnimation(1);
        }

        settingsFragment.updateFlipSelection();
    }

}
