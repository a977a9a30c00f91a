/*
 * On a tab click, rebuilds the share items from the clicked entry's adapter id, pushes them into
 * the adapter and refreshes it, then records the position as shareType.
 */
package cn.velvinor.share;

import android.view.View;
import android.widget.AdapterView;

class TabItemClickListener implements AdapterView.OnItemClickListener {
    final ShareCommentFragment fragment;

    TabItemClickListener(ShareCommentFragment outer) {
        fragment = outer;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        fragment.buildShareItems(fragment.shareAdapter.getItemId(position));
        fragment.shareAdapter.setItems(fragment.shareItems);
        fragment.shareAdapter.notifyDataSetChanged();
        fragment.shareType = position;
        // Position 0 shows the word-count view; any other position, for example 2, hides it.
        if (fragment.shareType == 0) {
            fragment.wordCountView.setVisibility(View.VISIBLE);
        } else {
            fragment.wordCountView.setVisibility(View.GONE);
        }
    }
}
