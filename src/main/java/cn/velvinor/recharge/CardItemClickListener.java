/*
 * Routes a tap on a row of the activity's list to onItemSelected, casting that row's item to
 * ChannelGroup.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class CardItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivity activity;

    CardItemClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        // The item is read from activity.listView, not the parent argument, so the cast holds only
        // if that list's items are ChannelGroup.
        this.activity.onItemSelected(
                (ChannelGroup) this.activity.listView
                        .getItemAtPosition(position));
    }
}
