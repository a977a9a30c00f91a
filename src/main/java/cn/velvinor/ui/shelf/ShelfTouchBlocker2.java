/*
 * Touch listener that returns true for every event, so the view it is set on consumes the events
 * it receives.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class ShelfTouchBlocker2 implements View.OnTouchListener{
	final ShelfFragment shelf;
	
	ShelfTouchBlocker2(ShelfFragment shelf){
		this.shelf = shelf;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	
}
