/*
 * Chooses what the note-list entry opens from the current user's subscription: subscribed users
 * get a drop-down menu, and others get the note list fragment.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.ShelfDropDownMenu;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.NoteListFragment;

class NoteListClickListener implements View.OnClickListener {

    final NewShelf shelf;

    NoteListClickListener(NewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View v) {

        if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
            ShelfDropDownMenu book = new ShelfDropDownMenu(shelf.mContext);
            try {
                // The menu is anchored under noteListEntry and lifted 12 pixels, so it overlaps
                // the entry's bottom edge.
                book.getPopupWindow().showAsDropDown(shelf.noteListEntry, 0, -12);
            } catch (Exception e) {
            }
        } else {
            ((IydBaseActivity) shelf.getContext()).showIydFragment(
                    NoteListFragment.class, "fragment_note_list", true, null);
        }

    }
}
