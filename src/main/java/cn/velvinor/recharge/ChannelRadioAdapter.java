/*
 * Builds one radio button for each sub-item of the activity's selected product, labels each with
 * the card name for that sub-item's type, and serves those buttons as list rows. Checking a button
 * unchecks the others, writes its index to the activity's selectedSubIndex and calls selectAmount,
 * so the activity's sub-selection follows the checked button. The first button is checked during
 * construction, so sub-index 0 is selected once the adapter exists.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

class ChannelRadioAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    final RechargeActivityQuick activity;
    RadioButton[] radioButtons;

    public ChannelRadioAdapter(RechargeActivityQuick rechargeActivityQuick) {
        super();
        this.activity = rechargeActivityQuick;
        int optionCount = rechargeActivityQuick.getSubItemCount(rechargeActivityQuick.selectedProductIndex);
        if (optionCount > 0) {
            this.radioButtons = new RadioButton[optionCount];
            for (int i = 0; i < this.radioButtons.length; i++) {
                this.radioButtons[i] = new RadioButton(rechargeActivityQuick);
                // Each button's id equals its index, and onCheckedChanged uses that id both to
                // tell the buttons apart and as the selected sub-index.
                this.radioButtons[i].setId(i);
                // If the label lookup fails, that button is left without text and construction
                // goes on.
                try {
                    this.radioButtons[i].setText(rechargeActivityQuick.getCardName(rechargeActivityQuick.getSubItem(rechargeActivityQuick.selectedProductIndex, i).type));
                } catch (Exception e) {
                }
                this.radioButtons[i].setTextColor(-14079960);
                this.radioButtons[i].setButtonDrawable(R.drawable.rb_icon);
                this.radioButtons[i].setOnCheckedChangeListener(this);
            }
            if (this.radioButtons.length > 0) {
                // The listener is already attached, so this check runs onCheckedChanged, which
                // sets selectedSubIndex to 0 and calls selectAmount(0) before the direct call
                // below.
                this.radioButtons[0].setChecked(true);
                rechargeActivityQuick.selectAmount(0);
            }
        }
    }

    @Override
    public int getCount() {
        // The count is read live from the activity, but getView only has the buttons built in the
        // constructor and returns null for any position past them.
        return this.activity.getSubItemCount(this.activity.selectedProductIndex);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.radioButtons == null || position >= this.radioButtons.length) {
            return null;
        }
        return this.radioButtons[position];
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The adapter puts the buttons in no RadioGroup, so this loop unchecks every other
            // button itself; those calls fire this listener with isChecked false, which does
            // nothing.
            for (int i = 0; i < this.radioButtons.length; i++) {
                if (buttonView.getId() != this.radioButtons[i].getId()) {
                    this.radioButtons[i].setChecked(false);
                }
            }
            this.activity.selectedSubIndex = buttonView.getId();
            this.activity.selectAmount(this.activity.selectedSubIndex);
        }
    }
}
