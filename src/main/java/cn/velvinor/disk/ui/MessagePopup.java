/*
 * Abstract confirmation popup shown at the bottom of the screen, built like ChoicePopup but with
 * only onPositive. Its cancel button just dismisses the window. The constructor inflates and
 * styles the shared layout and hides the checkbox. setMessage fills the subtitle from a format
 * resource, and showAtBottom displays the window.
 */
package cn.velvinor.disk.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.R;

public abstract class MessagePopup {
    private CheckBox checkBox;
    private Context mContext;
    /**
     * Package-visible so both button listeners can dismiss the window.
     */
    PopupWindow popupWindow;
    private TextView subtitleView;
    private TextView titleView;
    private Button confirmButton;
    private Button cancelButton;

    public abstract void onPositive();

    public MessagePopup(Context mContext) {
        this.mContext = mContext;
        // init runs in the constructor, so setMessage and showAtBottom can rely on the views and
        // the window existing. init calls no abstract method.
        init();
    }

    private void init() {
        View view = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(2130903094, null);
        view.setBackgroundColor(this.mContext.getResources().getColor(2131296299));
        this.titleView = (TextView) view.findViewById(R.id.popup_title);
        this.titleView.setTextColor(this.mContext.getResources().getColor(2131296325));
        this.titleView.setText(this.mContext.getResources().getString(2131362556));
        this.subtitleView = (TextView) view.findViewById(R.id.popup_subtitile);
        this.subtitleView.setTextColor(this.mContext.getResources().getColor(2131296325));
        // The subtitle keeps the layout's own text until setMessage is called.
        this.checkBox = (CheckBox) view.findViewById(R.id.popup_checkbox);
        // Hidden, so the shared layout shows only the title, subtitle and buttons.
        this.checkBox.setVisibility(View.GONE);
        this.confirmButton = (Button) view.findViewById(R.id.popup_confirm);
        this.cancelButton = (Button) view.findViewById(R.id.popup_cancel);
        view.findViewById(R.id.popup_checkbox_container).setBackgroundColor(this.mContext.getResources().getColor(2131296302));
        this.confirmButton.setBackgroundResource(2130837659);
        this.cancelButton.setBackgroundResource(2130837658);
        this.confirmButton.setOnClickListener(new MessagePopupPositiveListener(this));
        this.cancelButton.setOnClickListener(new MessagePopupNegativeListener(this));
        // Full width and wrapped height; the final true makes the window focusable.
        this.popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setAnimationStyle(2131427347);
        this.popupWindow.setOutsideTouchable(true);
        // Colour 0 is fully transparent, so the drawable gives the window a background without any
        // visible fill.
        this.popupWindow.setBackgroundDrawable(new PaintDrawable(0));
    }

    public void setMessage(String str) {
        // The resource string is the pattern and str is its only argument, so a pattern with one
        // %s receives str. If the pattern has no specifier, String.format ignores the extra
        // argument.
        this.subtitleView.setText(String.format(this.mContext.getResources().getString(2131362557), new Object[]{str}));
    }


    /**
     * 80 is Gravity.BOTTOM, so i is the offset from the bottom edge. A null anchor means nothing
     * is shown.
     */
    public void showAtBottom(View view, int i) {
        if (this.popupWindow != null && view != null) {
            this.popupWindow.showAtLocation(view, 80, 0, i);
        }
    }
}
