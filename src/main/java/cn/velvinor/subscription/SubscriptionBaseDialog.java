/*
 * Abstract base for subscription dialogs that passes every constructor argument unchanged to
 * ConfirmPopup and adds no behaviour of its own.
 */
package cn.velvinor.subscription;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmPopup;

public abstract class SubscriptionBaseDialog extends ConfirmPopup {
    public SubscriptionBaseDialog(Context context, View parentView, String title, String message, boolean cancelable, boolean outsideTouchable, String tag) {
        super(context, parentView, title, message, cancelable, outsideTouchable, tag);
    }
}
