/*
 * Abstract confirmation popup shown at the bottom of the screen. Subclasses supply onPositive and
 * onNegative. The constructor inflates a shared layout, hides its checkbox, sets colours, the
 * title and the subtitle, and wires confirm and cancel to listeners that call the matching
 * callback and then dismiss the window. Callers show it with showAtBottom.
 */
package cn.velvinor.disk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.R;

public abstract class ChoicePopup {
    private CheckBox checkBox;
    private Context mContext;
    /**
     * Package-visible so ChoicePopupPositiveListener and ChoicePopupNegativeListener can dismiss
     * it after their callback.
     */
    PopupWindow popupWindow;
    private TextView subtitleView;
    private TextView titleView;
    private Button confirmButton;
    private Button cancelButton;

    public abstract void onNegative();

    public abstract void onPositive();

    public ChoicePopup(Context mContext) {
        this.mContext = mContext;
        // init runs inside the constructor, so every view and the window exist before a caller can
        // show the popup. init calls no abstract method, so subclass fields not yet set cannot be
        // reached here.
        init();
    }

    private void init() {
        // "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name. The parent is null
        // because the view becomes the PopupWindow's root.
        View view = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(2130903094, null);
        view.setBackgroundColor(this.mContext.getResources().getColor(2131296299));
        this.titleView = (TextView) view.findViewById(R.id.popup_title);
        this.titleView.setTextColor(this.mContext.getResources().getColor(2131296325));
        this.titleView.setText(this.mContext.getResources().getString(2131362011));
        this.subtitleView = (TextView) view.findViewById(R.id.popup_subtitile);
        this.subtitleView.setTextColor(this.mContext.getResources().getColor(2131296325));
        this.subtitleView.setText(2131362570);
        this.checkBox = (CheckBox) view.findViewById(R.id.popup_checkbox);
        // Hiding the checkbox leaves only the title, the subtitle and the two buttons of the
        // shared layout.
        this.checkBox.setVisibility(View.GONE);
        this.confirmButton = (Button) view.findViewById(R.id.popup_confirm);
        this.cancelButton = (Button) view.findViewById(R.id.popup_cancel);
        this.confirmButton.setBackgroundResource(2130837659);
        this.cancelButton.setBackgroundResource(2130837658);
        view.findViewById(R.id.popup_checkbox_container).setBackgroundColor(this.mContext.getResources().getColor(2131296302));
        this.confirmButton.setOnClickListener(new ChoicePopupPositiveListener(this));
        this.cancelButton.setOnClickListener(new ChoicePopupNegativeListener(this));
        // Full width and wrapped height. The final true makes the window focusable, so it receives
        // key and touch input.
        this.popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setAnimationStyle(2131427347);
        // Unlike MessagePopup, no background drawable is set on this window.
        this.popupWindow.setOutsideTouchable(true);
    }


    /**
     * 80 is Gravity.BOTTOM, so i is the vertical offset from the bottom edge. Nothing happens if
     * the anchor view is null.
     */
    public void showAtBottom(View view, int i) {
        if (this.popupWindow != null && view != null) {
            this.popupWindow.showAtLocation(view, 80, 0, i);
        }
    }
}
