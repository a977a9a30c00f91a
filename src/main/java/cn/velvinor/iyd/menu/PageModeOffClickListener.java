/*
 * Switches to page mode 0 on click. It selects the default color option, resets scroll mode to 0,
 * and makes the two color buttons and the scroll-on button unclickable. It then stores page mode 0
 * and clears the ReaderConfig flag. Finally it refreshes the selections, puts the book view, when
 * one exists, into read mode 1 with a full redraw, and recomputes which buttons are enabled.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;

class PageModeOffClickListener implements View.OnClickListener
{
    PageModeOffClickListener(ReaderSettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    final ReaderSettingsFragment settingsFragment;

	@Override
	public void onClick(View v)
    {
        settingsFragment.selectColorOption(0);
		ReaderConfig.setScrollMode(0);
        settingsFragment.colorOneButton.setClickable(false);
        settingsFragment.colorTwoButton.setClickable(false);
		ReaderConfig.setPageMode(settingsFragment.readerActivity,0);
		settingsFragment.updatePageModeSelection();
		settingsFragment.scrollOnButton.setClickable(false);
		ReaderConfig.setFlag(false);
		settingsFragment.updateScrollSelection();
       
      
        if (settingsFragment.bookView != null)
        {
            settingsFragment.bookView.setReadMode(1);
            settingsFragment.bookView.setFullRefresh(true);
            settingsFragment.bookView.invalidate();
        }
		settingsFragment.updateButtonStates();
    }
}
