/*
 * Runs 50 ms after scroll mode 2 is chosen. It applies the static read mode to the book view,
 * redraws it and recomputes button states. The poster checks bookView before posting, so it is not
 * checked again here.
 */
package cn.velvinor.iyd.menu;

import com.velvinor.readeriyd.AppPaths;

class RefreshAfterModeTwoRunnable implements Runnable
{
    RefreshAfterModeTwoRunnable(ScrollModeTwoClickListener listener)
    {
        this.clickListener = listener;
    }

    final ScrollModeTwoClickListener clickListener;

    @Override
    public void run()
    {
        clickListener.settingsFragment.bookView.setReadMode(AppPaths.readMode);
        clickListener.settingsFragment.bookView.invalidate();
		clickListener.settingsFragment.updateButtonStates();
    }

}
