/*
 * A long-press handler that asks the owning style menu to open its custom background picker,
 * logging any failure instead of letting it propagate.
 */
package cn.velvinor.iyd.menu;

import android.util.Log;
import android.view.View;

class CustomLongClickListener implements View.OnLongClickListener {
    final StyleMenuFragment owner;

    public CustomLongClickListener(StyleMenuFragment owner, int i) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            owner.openCustomBgPicker();
        } catch (Exception e) {
            Log.e("CustomLongClickListener", "Failed to open custom background picker", e);
        }
        // Returning true consumes the long press, so the view does not also fire its click
        // listener after it.
        return true;
    }
}
