/*
 * Stores font index 1 in ReaderConfig on click and refreshes the font buttons. BookView's static
 * fontIndex is copied from the stored value only when it is already nonzero; a zero value stays as
 * it is.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;

import com.velvinor.readeriyd.BookView;

class FontOneClickListener implements View.OnClickListener
{
    FontOneClickListener(ReaderSettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public void onClick(View view)
    {
    
		ReaderConfig.setFontIndex(1);
		if (BookView.fontIndex != 0)
            BookView.fontIndex = ReaderConfig.getFontIndex();
      settingsFragment.updateFontSelection();
    }

}
