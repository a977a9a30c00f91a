package cn.velvinor.tabview.dslv;

import android.view.View;
import android.widget.AdapterView;

/**
 * Moves the tapped tab one place up.
 */
class TabMoveListener implements AdapterView.OnItemClickListener {
	final CustomBottomTabFragment fragment;

	TabMoveListener(CustomBottomTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.moveUp(position);
	}
}
