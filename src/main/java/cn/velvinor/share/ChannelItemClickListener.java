/*
 * Handles a tap in the channel grid: it rebuilds the channel list with the tapped item marked,
 * refreshes the adapter, records the position as the chosen channel and shows the word counter
 * only for position 0.
 */
package cn.velvinor.share;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final ShareFragment owner;

    ChannelItemClickListener(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.owner.updateChannelList(this.owner.channelAdapter.getItemId(position));
        this.owner.channelAdapter.setItems(this.owner.channelItems);
        this.owner.channelAdapter.notifyDataSetChanged();
        this.owner.selectedChannel = position;
        if (this.owner.selectedChannel == 0) {
            this.owner.wordCountView.setVisibility(0);
        } else {
            this.owner.wordCountView.setVisibility(8);
        }
    }
}
