package cn.velvinor.tabview.dslv;

import android.view.View;

/**
 * Saves the new tab order.
 */
class TabSaveListener implements View.OnClickListener {
	final CustomBottomTabFragment fragment;

	TabSaveListener(CustomBottomTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.saveOrder();
	}
}
