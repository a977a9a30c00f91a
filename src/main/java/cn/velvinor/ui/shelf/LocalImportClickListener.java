/*
 * Handles a click by showing ShelfFragment through the shelf's activity, with jump tag 3 and the
 * local-import label as its arguments.
 */
package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;

class LocalImportClickListener implements View.OnClickListener {

    final NewShelf shelf;

    LocalImportClickListener(NewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        // The tag and the label travel together in the one Bundle handed to the fragment.
        b.putInt("jumptag", 3);
        b.putString("sortname", "本地导入");
        ((IydBaseActivity) shelf.mContext).showIydFragment(
                ShelfFragment.class, "shelfjumpfragment", true, b);
    }
}
