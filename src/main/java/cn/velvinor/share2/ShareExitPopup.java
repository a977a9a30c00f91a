/*
 * Builds and shows a popup that asks the user whether to leave sharing. The constructor runs init,
 * so show can be called right after construction. init inflates the layout, colours it from app
 * resources and wraps the view in a SharePopupWindow. It also wires the confirm and cancel buttons
 * to listeners that read this object's popup and activity fields. Confirm closes the popup and
 * calls the fragment's finishPage; cancel only closes it.
 */
package cn.velvinor.share2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

class ShareExitPopup {
    final ShareFragment activity;
    /**
     * Package-visible because the button listeners dismiss it directly; init assigns it in the
     * same call that wires them, before any click can arrive.
     */
    PopupWindow popup;
    private Context mContext;
    private LinearLayout popupLayout;
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private View divider;

    public ShareExitPopup(ShareFragment activity, Context context) {
        this.activity = activity;
        this.mContext = context;
        this.init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2130903203, null);
        this.popupLayout = (LinearLayout)view.findViewById(2131231584);
        this.titleView = (TextView)view.findViewById(2131231585);
        this.messageView = (TextView)view.findViewById(2131231587);
        this.divider = view.findViewById(2131231586);
        this.divider.setBackgroundColor(ReadingJoyApp.getInstance().getResources().getColor(2131296302));
        this.titleView.setText("提示");
        this.messageView.setText("是否退出分享？");
        this.titleView.setTextColor(ReadingJoyApp.getInstance().getResources().getColor(2131296325));
        this.messageView.setTextColor(ReadingJoyApp.getInstance().getResources().getColor(2131296325));
        this.popupLayout.setBackgroundColor(ReadingJoyApp.getInstance().getResources().getColor(2131296299));
        this.confirmButton = (Button)view.findViewById(2131231589);
        this.cancelButton = (Button)view.findViewById(2131231590);
        this.confirmButton.setBackgroundResource(2130837659);
        this.cancelButton.setBackgroundResource(2130837658);
        this.confirmButton.setOnClickListener(new ShareExitConfirmClickListener(this));
        this.cancelButton.setOnClickListener(new ShareExitCancelClickListener(this));
        this.popup = new SharePopupWindow(this, view, -1, -2, true);
        // Making the layout focusable and requesting focus lets key presses reach the
        // SharePopupKeyListener attached next.
        this.popupLayout.setFocusable(true);
        this.popupLayout.setFocusableInTouchMode(true);
        this.popupLayout.requestFocus();
        this.popupLayout.setOnKeyListener(new SharePopupKeyListener(this));
    }

    public void show() {
        if(this.popup != null) {
            // Gravity 80 is Gravity.BOTTOM, so the prompt is placed at the bottom of the
            // fragment's rootView with no offset.
            this.popup.showAtLocation(this.activity.rootView, 80, 0, 0);
        }

    }
}
