/*
 * Handles a click on the theme preset at the given index: it stores that index as backId, applies
 * the preset through ReaderTheme, and closes the menu when the preset cannot be applied.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

class MenuClickListener2 implements View.OnClickListener {
    
    final MenuFragment owner;
    
    private int index = 0;
    
    public MenuClickListener2(MenuFragment owner,int index){
    	this.owner = owner;
    	this.index = index;
    }

	@Override
	public void onClick(View v) {
		if (owner.activity == null) {
			return;
		}	

		boolean isSet = ReadingJoyApp.iydSysConfig.getBoolean("isSet", false);
		// Index 9 stands for the user's own saved colors, so it is stored only when isSet is true;
		// any other index is stored.
		if (isSet || index != 9) {
			ReadingJoyApp.iydSysConfig.putInt("backId", index);
			owner.applyReaderChange();
		}
		
		if (ReaderTheme.applyPreset(owner.activity, index, isSet)) {
			ReaderTheme.refreshReaderColors(owner.activity, true);
		} else {
			owner.activity.getSupportFragmentManager()
			.popBackStack();
			owner.onMenuDismissed();
		}

	}
}
