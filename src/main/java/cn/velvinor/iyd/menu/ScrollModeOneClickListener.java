/*
 * Selects scroll mode 1 on click. It sets both the static read mode and the stored scroll mode to
 * 1 and highlights color option 1. When a book view exists, it posts RefreshPageRunnable on that
 * view, which applies and redraws after 50 ms.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;
import com.velvinor.readeriyd.AppPaths;

class ScrollModeOneClickListener implements View.OnClickListener
{
    ScrollModeOneClickListener(ReaderSettingsFragment panel)
    {
        this.settingsFragment = panel;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public void onClick(View view)
    {
        AppPaths.readMode = 1;
		ReaderConfig.setScrollMode(1);
        settingsFragment.selectColorOption(1);
        if (settingsFragment.bookView != null)
        {
            settingsFragment.bookView.postDelayed(new RefreshPageRunnable(this), 50);
        }
    }

}
