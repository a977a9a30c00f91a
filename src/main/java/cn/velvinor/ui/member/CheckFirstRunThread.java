/*
 * Runs a check on resume. When viewType is 379 and the member-shelf flag is set, it clears the
 * flag and posts one shelf refresh to the UI thread.
 */
package cn.velvinor.ui.member;

import cn.velvinor.iyd.TagFlags;

class CheckFirstRunThread extends Thread {

    final MemberShelfFragment shelfView;

    CheckFirstRunThread(MemberShelfFragment shelfView) {
        this.shelfView = shelfView;
    }

    @Override
    public void run() {
        if (shelfView.viewType == 379
                && TagFlags.getFlag(TagFlags.TAG_MEMBER_SHELF)) {
            TagFlags.setFlag(TagFlags.TAG_MEMBER_SHELF, false);
            shelfView.postToUiThread(new RefreshShelfTask(this));
            return;
        }
        super.run();
    }
}
