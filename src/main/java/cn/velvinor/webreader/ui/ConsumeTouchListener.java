/*
 * Consumes every touch event on the view it is attached to by returning true from onTouch,
 * whatever the event.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener
{
	final NoteListFragment owner;

	ConsumeTouchListener(NoteListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}
}
