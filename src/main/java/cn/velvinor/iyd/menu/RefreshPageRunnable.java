/*
 * Runs 50 ms after scroll mode 1 is chosen. It applies the static read mode to the book view,
 * redraws it and recomputes button states. The poster checks bookView before posting, so it is not
 * rechecked.
 */
package cn.velvinor.iyd.menu;

import com.velvinor.readeriyd.AppPaths;

class RefreshPageRunnable implements Runnable
{
    RefreshPageRunnable(ScrollModeOneClickListener listener)
    {
        this.clickListener = listener;
    }

    final ScrollModeOneClickListener clickListener;

    @Override
    public void run()
    {
        clickListener.settingsFragment.bookView.setReadMode(AppPaths.readMode);
        clickListener.settingsFragment.bookView.invalidate();
		clickListener.settingsFragment.updateButtonStates();
    }

}
