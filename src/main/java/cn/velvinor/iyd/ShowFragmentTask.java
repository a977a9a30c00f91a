/*
 * Toggles the end-page fragment, which is found by its class name used as the tag. An added
 * fragment is removed; otherwise the fragment is shown with the book id and work dir as arguments.
 */
package cn.velvinor.iyd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.velvinor.endpage.EndPageFragment;

class ShowFragmentTask implements Runnable {
    final DelayedFragmentReceiver receiver;

    ShowFragmentTask(DelayedFragmentReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Any exception, such as a commit after the activity state is saved, is dropped silently.
        try {
            Fragment fragment = receiver.activity.getSupportFragmentManager().findFragmentByTag(EndPageFragment.class.getName());
            FragmentManager fragmentManager = receiver.activity.getSupportFragmentManager();
            // A fragment that is found but not added is treated as absent and shown again.
            if ((fragment == null) || (!fragment.isAdded())) {
                // With an empty or null book id, nothing is shown.
                if (!TextUtils.isEmpty(receiver.activity.bookId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookid", receiver.activity.bookId);
                    bundle.putInt("work_dir", receiver.activity.workDir);
                    receiver.activity.showIydFragment(EndPageFragment.class, EndPageFragment.class.getName(), true, bundle);
                }
            } else {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        } catch (Exception localException) {
        }
    }
}
