/*
 * Builds one radio button for each product of the activity's selected sub-item, labelled with the
 * price followed by the unit, and serves them as list rows. Checking a button unchecks the others
 * and stores its index in the activity's selectedItemIndex. When a tip view exists, it also writes
 * the chosen product's title and promo title there. The buttons match selectedProductIndex and
 * selectedSubIndex as they stood at construction, while getCount reads them live.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

class PriceRadioAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    final RechargeActivityQuick activity;
    /**
     * Tip view taken from the activity at construction; when it is null, a check only updates
     * selectedItemIndex.
     */
    TextView priceText;
    RadioButton[] radioButtons;

    public PriceRadioAdapter(RechargeActivityQuick rechargeActivityQuick) {
        super();
        this.activity = rechargeActivityQuick;
        this.priceText = rechargeActivityQuick.cardTipText;
        PaymentItem curItem = rechargeActivityQuick.getSubItem(rechargeActivityQuick.selectedProductIndex, rechargeActivityQuick.selectedSubIndex);
        if (curItem != null && curItem.products != null && curItem.products.length > 0) {
            ProductItem[] priceOptions = curItem.products;
            this.radioButtons = new RadioButton[priceOptions.length];
            for (int i = 0; i < this.radioButtons.length; i++) {
                this.radioButtons[i] = new RadioButton(rechargeActivityQuick);
                this.radioButtons[i].setId(i);
                try {
                    // Price and unit are joined with nothing between them, e.g. price 10 and unit
                    // pt give 10pt; a failure leaves the button without text.
                    this.radioButtons[i].setText(new StringBuilder(String.valueOf(curItem.products[i].price)).append(
                            curItem.products[i].unit).toString());
                } catch (Exception e) {
                }
                this.radioButtons[i].setTextColor(-14079960);
                this.radioButtons[i].setButtonDrawable(R.drawable.rb_icon);
                this.radioButtons[i].setOnCheckedChangeListener(this);
            }
            if (this.radioButtons.length > 0) {
                // selectedItemIndex is set to 0 before the check, and the check then runs
                // onCheckedChanged, which fills the tip text for product 0.
                rechargeActivityQuick.selectedItemIndex = 0;
                this.radioButtons[0].setChecked(true);
            }
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        // Any failure in the lookup, such as getSubItem returning null, gives a count of 0.
        try {
            count = this.activity.getSubItem(this.activity.selectedProductIndex, this.activity.selectedSubIndex).products.length;
        } catch (Exception e) {
        }
        return count;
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
            // The buttons are in no RadioGroup, so the other buttons are unchecked here; those
            // calls come back with isChecked false and do nothing.
            for (int i = 0; i < this.radioButtons.length; i++) {
                if (buttonView.getId() != this.radioButtons[i].getId()) {
                    this.radioButtons[i].setChecked(false);
                }
            }
            this.activity.selectedItemIndex = buttonView.getId();
            if (this.priceText == null) {
                return;
            }
            // Writes the title, a space, then the promo title; if the lookup or index fails, the
            // tip text stays as it was.
            try {
                ProductItem selectedPriceItem = this.activity.getSubItem(this.activity.selectedProductIndex, this.activity.selectedSubIndex).products[this.activity.selectedItemIndex];
                this.priceText.setText(new StringBuilder(String.valueOf(selectedPriceItem.title)).append(" ").append(
                        selectedPriceItem.promoTitle).toString());
            } catch (Exception e) {
            }
        }
    }
}
