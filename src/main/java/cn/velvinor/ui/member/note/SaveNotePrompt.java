/*
 * Builds a bottom popup that asks whether to save the note, with save wired to SaveConfirmListener
 * and cancel to DiscardClickListener. Those listeners reach the popup and host fragment through
 * this object's package-visible fields. The constructor inflates, styles and wires everything at
 * once, and show only places the popup.
 */
package cn.velvinor.ui.member.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class SaveNotePrompt {
    private Context mContext;
    PopupWindow popup;
    private LinearLayout root;
    private TextView titleView;
    private TextView messageView;
    private Button saveButton;
    private Button cancelButton;
    final NoteEditFragment host;
    private View divider;

    public SaveNotePrompt(NoteEditFragment fragment) {
        this.host = fragment;
        // The host's activity becomes the context here, so it must be set before the prompt is
        // constructed.
        this.mContext = fragment.activity;
        init();
    }

    private void init() {
        View view = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(2130903203, null);
        this.root = (LinearLayout) view.findViewById(2131231584);
        this.titleView = (TextView) view.findViewById(2131231585);
        this.messageView = (TextView) view.findViewById(2131231587);
        this.divider = view.findViewById(2131231586);
        this.divider.setBackgroundColor(this.host.activity.getResources().getColor(2131296302));
        this.titleView.setText("提示");
        this.titleView.setTextColor(this.host.activity.getResources().getColor(2131296325));
        this.messageView.setText("是否保存笔记？");
        this.messageView.setTextColor(this.host.activity.getResources().getColor(2131296325));
        this.root.setBackgroundColor(this.host.activity.getResources().getColor(2131296299));
        this.saveButton = (Button) view.findViewById(2131231589);
        this.cancelButton = (Button) view.findViewById(2131231590);
        this.saveButton.setBackgroundResource(2130837659);
        this.cancelButton.setBackgroundResource(2130837658);
        this.saveButton.setOnClickListener(new SaveConfirmListener(this));
        this.cancelButton.setOnClickListener(new DiscardClickListener(this));
        // Width -1 and height -2 are the layout constants for match parent and wrap content. The
        // final true makes the popup focusable so it can receive key events.
        this.popup = new PromptPopupWindow(this, view, -1, -2, true);
        this.root.setFocusable(true);
        this.root.setFocusableInTouchMode(true);
        // The root takes focus so that key events reach the PromptKeyListener attached to it.
        this.root.requestFocus();
        this.root.setOnKeyListener(new PromptKeyListener(this));
    }

    public void show() {
        // Showing is skipped while the host fragment has no view. Gravity 80 is Gravity.BOTTOM,
        // which pins the popup to the bottom edge.
        if (this.popup != null && this.host.getView() != null) {
            this.popup.showAtLocation(this.host.getView(), 80, 0, 0);
        }
    }
}
