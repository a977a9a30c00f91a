/*
 * Adapter that builds one RadioButton per option up front, from either a list of PaymentItem
 * entries or a ProductItem array, and hands back those same buttons from getView. The buttons act
 * as one single-choice group: checking one unchecks the rest and sends the supplied Handler a
 * message, 201 with the index for prices or 202 for list items. The first button is checked in the
 * constructor, so a message for index 0 is already sent during construction.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import java.util.List;

public class RadioOptionAdapter extends BaseAdapter implements OnCheckedChangeListener {
    Context context;
    Handler handler;
    List items;
    /**
     * One button per option, with its id equal to its index, so getId() doubles as the position.
     */
    RadioButton[] radioButtons;
    ProductItem[] prices;

    RadioOptionAdapter(Context context, Handler handler, List items) {
        this.items = items;
        this.context = context;
        this.handler = handler;
        // The list must be non-null; the button count is fixed here, at construction.
        this.radioButtons = new RadioButton[items.size()];
        for (int i = 0; i < this.radioButtons.length; i++) {
            this.radioButtons[i] = new RadioButton(context);
            this.radioButtons[i].setId(i);
            this.radioButtons[i].setButtonDrawable(2130838017);
            // Operator types get a fixed label from operatorLabel; any other type returns null and
            // falls back to the item's title. Each element must be a PaymentItem with a non-null
            // type, or this line throws.
            String title = operatorLabel(((PaymentItem) items.get(i)).type);
            if (title == null) {
                title = ((PaymentItem) items.get(i)).title;
            }
            this.radioButtons[i].setText(title);
            this.radioButtons[i].setTextColor(-14079960);
            // The listener is attached before the first button is checked below, so that check
            // already runs onCheckedChanged.
            this.radioButtons[i].setOnCheckedChangeListener(this);
        }
        if (this.radioButtons.length > 0) {
            this.radioButtons[0].setChecked(true);
        }
    }

    RadioOptionAdapter(Context context, Handler handler, ProductItem[] prices) {
        this.prices = prices;
        this.context = context;
        this.handler = handler;
        this.radioButtons = new RadioButton[prices.length];
        for (int i = 0; i < this.radioButtons.length; i++) {
            this.radioButtons[i] = new RadioButton(context);
            this.radioButtons[i].setId(i);
            this.radioButtons[i].setButtonDrawable(2130838017);
            // The label is the price followed directly by the unit, e.g. price 5 and unit "x" give
            // "5x".
            this.radioButtons[i].setText(new StringBuilder(String.valueOf(prices[i].price)).append(prices[i].unit).toString());
            this.radioButtons[i].setTextColor(-14079960);
            this.radioButtons[i].setOnCheckedChangeListener(this);
        }
        if (this.radioButtons.length > 0) {
            this.radioButtons[0].setChecked(true);
        }
    }

    String operatorLabel(String type) {
        // Only these three type strings get a label; a null type throws on equals.
        if (type.equals("easyown")) {
            return "\u79fb\u52a8";
        }
        if (type.equals("cucard")) {
            return "\u8054\u901a";
        }
        return type.equals("ctcard") ? "\u7535\u4fe1" : null;
    }

    public int getCount() {
        // The array is used when set. The second constructor leaves items null and the first
        // leaves prices null, so only one source is in use per instance.
        return this.prices != null ? this.prices.length : this.items != null ? this.items.size() : 0;
    }

    public Object getItem(int position) {
        return this.prices != null ? this.prices[position] : this.items != null ? this.items.get(position) : null;
    }

    public long getItemId(int index) {
        return (long) index;
    }

    public View getView(int index, View view, ViewGroup viewGroup) {
        // Ignores the view passed in for reuse and returns the prebuilt button, or null when the
        // index is past the button array.
        return (this.radioButtons == null || this.radioButtons.length <= index) ? null : this.radioButtons[index];
    }

    public void onCheckedChanged(CompoundButton whichone, boolean isChecked) {
        if (isChecked) {
            int i = 0;
            while (i < this.radioButtons.length) {
                // Compares ids, which equal indices: checking button 2 in a group of 4 unchecks 0,
                // 1 and 3. Each setChecked(false) calls back here with isChecked false, which does
                // nothing.
                if (whichone.getId() != this.radioButtons[i].getId()) {
                    this.radioButtons[i].setChecked(false);
                }
                i++;
            }
            Message msg;
            // Only a check sends a message, never an uncheck. The code depends on the constructor
            // used, 201 for the price array and 202 for the item list, with the checked index in
            // arg1.
            if (this.prices != null) {
                msg = new Message();
                msg.what = 201;
                msg.arg1 = whichone.getId();
                this.handler.sendMessage(msg);
                return;
            } else if (this.items != null) {
                msg = new Message();
                msg.what = 202;
                msg.arg1 = whichone.getId();
                this.handler.sendMessage(msg);
                return;
            } else {
                return;
            }
        }
    }
}
