/*
 * Handles a pick in the fragment's channel list. It rebuilds the platform list, refreshes the
 * adapter and stores the chosen position.
 */
package cn.velvinor.share2;

import android.view.View;
import android.widget.AdapterView;

class ShareChannelItemClickListener implements AdapterView.OnItemClickListener {
    final ShareFragment activity;

    ShareChannelItemClickListener(ShareFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is read before setItems replaces the adapter's data, so it comes from the list
        // the user actually tapped.
        this.activity.updatePlatformList(this.activity.adapter.getItemId(position));
        this.activity.adapter.setItems(this.activity.platforms);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.selectedPlatform = position;
        this.activity.saveSelectedPlatform(this.activity.selectedPlatform);
        // The character counter is only shown for the first platform
        if(this.activity.selectedPlatform == 0) {
            // 0 is View.VISIBLE; the 8 below is View.GONE, which also takes the counter out of the
            // layout.
            this.activity.countText.setVisibility(0);
        } else {
            this.activity.countText.setVisibility(8);
        }

    }
}
