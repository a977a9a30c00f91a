/*
 * Callback for a long press on a shelf item, receiving its view, position and id and returning a
 * boolean.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

public interface ItemLongClickListener {
	
	public boolean onItemLongClick(View view, int pos, long resId);
}
