/*
 * Builds the prompt shown at the bottom of the screen that asks whether to save the note. It
 * inflates a two-button dialog layout, colours each part from colour resources, attaches the
 * confirm and cancel listeners and wraps the view in a focusable full-width popup. The popup field
 * and the owner fragment are package-visible because both listeners reach them through this
 * object. init runs inside the constructor, so show can be called right after construction.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class SaveNotePopup {

	 private TextView messageView;
	PopupWindow popup;
	private Button cancelButton;
	private Button confirmButton;
	private LinearLayout layoutRoot;
	private TextView titleView;  //标题布局
	private View divider;

	private final Context mContext;
	final NoteEditorFragment owner;

	public SaveNotePopup(NoteEditorFragment noteeditorfragment) {
		owner = noteeditorfragment;
		mContext = owner.activity;
		init();
	}

	  private void init() {
	        // The layout is inflated with a null parent, so its size comes from the popup
	        // dimensions given below.
	        View view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.mn_ui_pop_part4_3, null);
	        layoutRoot = (LinearLayout)view.findViewById(R.id.pop_root);
	        titleView = (TextView)view.findViewById(R.id.generic_dialog_title);
	        messageView = (TextView)view.findViewById(R.id.generic_dialog_message);
	        divider = view.findViewById(R.id.vertical_layout_divider);
	        divider.setBackgroundColor(owner.activity.getResources().getColor(R.color.mn_color_f6f6f6_black));
	        titleView.setText("提示");
	        titleView.setTextColor(owner.activity.getResources().getColor(R.color.mn_color_ff373737_ff_aeaeae));
	        messageView.setText("是否保存笔记？");
	        messageView.setTextColor(owner.activity.getResources().getColor(R.color.mn_color_ff373737_ff_aeaeae));
	        layoutRoot.setBackgroundColor(owner.activity.getResources().getColor(R.color.mn_color_fd_ff6c6c6c_black));
	        confirmButton = (Button)view.findViewById(R.id.generic_dialog_button_positive);
	        cancelButton = (Button)view.findViewById(R.id.generic_dialog_button_negative);
	        confirmButton.setBackgroundResource(R.drawable.button_right);
	        cancelButton.setBackgroundResource(R.drawable.button_left);
	        confirmButton.setOnClickListener(new SaveConfirmClickListener(this));
	        cancelButton.setOnClickListener(new SaveCancelClickListener(this));
	        // -1 is match_parent width and -2 is wrap_content height. true makes the popup
	        // focusable so it can receive key events.
	        popup = new SaveNotePopupWindow(this, view, -1, -2, true);
	        // The root takes focus so that its key listener receives key presses while the popup
	        // is shown.
	        layoutRoot.setFocusable(true);
	        layoutRoot.setFocusableInTouchMode(true);
	        layoutRoot.requestFocus();
	        layoutRoot.setOnKeyListener(new NoOpKeyListener(this));
	    }

	public void show()
	{
		// Nothing is shown when the fragment has no view, because showAtLocation needs a parent
		// view. 80 is Gravity.BOTTOM.
		if (popup != null && owner.getView() != null) {
			popup.showAtLocation(owner.getView(), 80, 0, 0);
		}
	}


}
