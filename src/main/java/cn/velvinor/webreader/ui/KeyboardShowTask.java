/*
 * Delayed task from KeyboardLayoutListener that makes the share bar visible again and clears
 * isDirty, so the next keyboard appearance hides the bar again.
 */
package cn.velvinor.webreader.ui;

class KeyboardShowTask implements Runnable
{

    final KeyboardLayoutListener layoutListener;

    KeyboardShowTask(KeyboardLayoutListener keyboardlayoutlistener)
    {
        layoutListener = keyboardlayoutlistener;
       
    }

    public void run()
    {
        layoutListener.fragment.shareLayout.setVisibility(0);
        layoutListener.fragment.isDirty = false;
    }

}
