/*
 * Forwards any click on the view it is attached to into the owning fragment's onActionClick.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ActionButtonClickListener implements View.OnClickListener
{
	final NoteListFragment owner;

	ActionButtonClickListener(NoteListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		owner.onActionClick();
	}
}
