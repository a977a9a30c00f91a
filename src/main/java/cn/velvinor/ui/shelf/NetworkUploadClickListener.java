/*
 * Handles a click by showing ShelfFragment through the shelf's activity, with jump tag 4 and the
 * network-upload label.
 */
package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;

class NetworkUploadClickListener implements View.OnClickListener {

    final NewShelf shelf;

    NetworkUploadClickListener(NewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        // Only the tag and label differ from the local-import and cloud-disk listeners, which use
        // 3 and 5.
        b.putInt("jumptag", 4);
        b.putString("sortname", "网络上传");
        ((IydBaseActivity) shelf.mContext).showIydFragment(
                ShelfFragment.class, "shelfjumpfragment", true, b);
    }
}
