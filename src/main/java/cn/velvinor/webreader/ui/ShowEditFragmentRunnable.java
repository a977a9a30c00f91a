/*
 * Shows the end-page fragment once loading is dismissed. If a fragment with the end page's
 * class-name tag is already added, it is simply shown. Otherwise a new one is opened with the book
 * id and the activity's work directory, but only when a book id exists. Any exception is
 * swallowed, so a failure leaves the screen unchanged.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.velvinor.endpage.EndPageFragment;
import cn.velvinor.webreader.reader.ReaderInfo;

class ShowEditFragmentRunnable implements Runnable {

	final DownloadProgressListener owner;

	private final ReaderInfo bookInfo;

	ShowEditFragmentRunnable(DownloadProgressListener listener, ReaderInfo info) {

		super();
		this.owner = listener;
		this.bookInfo = info;
	}

	@Override
	public void run() {
		this.owner.owner.dismissLoading();
		try {
			Fragment fragment = this.owner.owner.readerActivity.getSupportFragmentManager().findFragmentByTag(
			        EndPageFragment.class.getName());
			android.support.v4.app.FragmentManager fragmentManager = this.owner.owner.readerActivity.getSupportFragmentManager();
			// Reusing the added fragment avoids stacking a second end page.
			if ((fragment != null)
			        && (fragment.isAdded())) {
				fragmentManager.beginTransaction().show(fragment).commit();
				return;
			}

			// With no book id there is nothing to pass, so no fragment is opened.
			if ((this.bookInfo != null)
			        && (!TextUtils.isEmpty(this.bookInfo.getBookId()))) {
				Bundle bundle = new Bundle();
				bundle.putString("bookid", this.bookInfo.getBookId());
				bundle.putInt("work_dir", this.owner.owner.readerActivity.workDir);
				this.owner.owner.readerActivity.showIydFragment(EndPageFragment.class, EndPageFragment.class.getName(), true,
				        bundle);
			}
		} catch (Exception e) {
		}
	}

}
