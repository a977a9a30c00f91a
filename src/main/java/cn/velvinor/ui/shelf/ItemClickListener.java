/*
 * Callback for a click on a shelf item, receiving its view, position and id.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

public interface ItemClickListener {

	public void onItemClick(View view, int pos, long resId);
	
}
