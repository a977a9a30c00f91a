/*
 * Redraws the settings fragment's root view when run. It does nothing if the fragment is detached
 * or has no view, which can happen during the posted delay.
 */
package cn.velvinor.iyd.menu;

class InvalidateViewRunnable implements Runnable
{
    InvalidateViewRunnable(ReaderSettingsFragment panel)
    {
        this.settingsFragment = panel;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public void run()
    {
	    if (settingsFragment.isAdded() && settingsFragment.getView() != null)
	    {
	        settingsFragment.getView().invalidate();
	    }
    }
}
