/*
 * Switches to page mode 1 on click. It selects color option 1, sets both the static read mode and
 * the stored scroll mode to 1, and makes the two color buttons clickable again. It then stores
 * page mode 1 and refreshes the page-mode selection and the button enabled states.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;
import com.velvinor.readeriyd.AppPaths;

class PageModeOnClickListener implements View.OnClickListener
{
    PageModeOnClickListener(ReaderSettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public void onClick(View v)
    {
        settingsFragment.selectColorOption(1);
        AppPaths.readMode = 1;
		ReaderConfig.setScrollMode(1);
        settingsFragment.colorOneButton.setClickable(true);
        settingsFragment.colorTwoButton.setClickable(true);
		ReaderConfig.setPageMode(settingsFragment.readerActivity,1);
		settingsFragment.updatePageModeSelection();
		settingsFragment.updateButtonStates();

    }
}
