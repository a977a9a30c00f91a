/*
 * Selects scroll mode 2 on click. It sets both the static read mode and the stored scroll mode to
 * 2 and highlights color option 2. When a book view exists, it posts RefreshAfterModeTwoRunnable
 * on that view, which applies and redraws after 50 ms.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;
import com.velvinor.readeriyd.AppPaths;

class ScrollModeTwoClickListener implements View.OnClickListener
{
    ScrollModeTwoClickListener(ReaderSettingsFragment panel)
    {
        this.settingsFragment = panel;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public void onClick(View view)
    {
    	AppPaths.readMode = 2;
		ReaderConfig.setScrollMode(2);
        settingsFragment.selectColorOption(2);
        if (settingsFragment.bookView != null)
        {
            settingsFragment.bookView.postDelayed(new RefreshAfterModeTwoRunnable(this), 50);
        }
    }

}
