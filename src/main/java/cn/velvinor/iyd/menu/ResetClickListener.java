/*
 * Restores the soften setting to ReaderCustomBgFragment.originalSoften. It saves the value, moves
 * the seek bar to it, reapplies the picture background and then disables the reset button, since
 * the value is back at its original.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.widget.Button;

import cn.velvinor.ui.XSeekBar;

class ResetClickListener implements View.OnClickListener
{
    final ReaderCustomBgFragment menu;
    private final XSeekBar seekBar;
    private final Button resetButton;

    ResetClickListener(ReaderCustomBgFragment menu, XSeekBar seekBar, Button resetButton)
    {
        this.menu = menu;
        this.seekBar = seekBar;
        this.resetButton = resetButton;
    }

    @Override
    public void onClick(View view)
    {
        this.menu.saveSoftenPercent(ReaderCustomBgFragment.originalSoften);
        this.seekBar.setProgress(ReaderCustomBgFragment.originalSoften);
        this.menu.applyPicBackground();
        this.resetButton.setEnabled(false);
    }
}
