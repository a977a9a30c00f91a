/*
 * Stores font index 2 in ReaderConfig on click and refreshes the font buttons. BookView's static
 * fontIndex is copied from the stored value only when it is already nonzero; a zero value stays.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;

import com.velvinor.readeriyd.BookView;

class FontTwoClickListener implements View.OnClickListener
{
    FontTwoClickListener(ReaderSettingsFragment panel)
    {
        this.settingsFragment = panel;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public void onClick(View view)
    {
    
		ReaderConfig.setFontIndex(2);
		if (BookView.fontIndex != 0)
            BookView.fontIndex = ReaderConfig.getFontIndex();
      settingsFragment.updateFontSelection();
    }

}
