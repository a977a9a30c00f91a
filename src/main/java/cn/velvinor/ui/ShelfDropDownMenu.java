package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.velvinor.app.IydBaseActivity;

/**
 * Drop-down under the notes card for members: the reader's own notes or the member books' notes.
 */
public class ShelfDropDownMenu implements View.OnClickListener {
	private final Context mContext;
	private final PopupWindow popupWindow;

	public ShelfDropDownMenu(Context context) {
		this.mContext = context;
		View view = View.inflate(context, R.layout.shelf_dropdown_menu, null);
		view.findViewById(R.id.dropdown_my_notes).setOnClickListener(this);
		view.findViewById(R.id.dropdown_member_notes).setOnClickListener(this);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		if (v.getId() == R.id.dropdown_my_notes) {
			((IydBaseActivity) mContext).showIydFragment(cn.velvinor.webreader.ui.NoteListFragment.class,
					"fragment_note_list", true, null);
		} else {
			((IydBaseActivity) mContext).showIydFragment(cn.velvinor.webreader.ui.NoteListFragment.class,
					"fragment_member_note_list", true, null);
		}
	}
}
