/*
 * Closes the end page when its footer bar is tapped, by calling the fragment's finishPage.
 */
package cn.velvinor.endpage;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	private final EndPageFragment2 fragment;
	
	BackClickListener(EndPageFragment2 fragment){
		super();
		this.fragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.finishPage();
    }

}
