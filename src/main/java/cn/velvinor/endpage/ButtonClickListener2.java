/*
 * Routes taps on the end page's five buttons to the fragment: retry reloads the book info, shelf
 * and bookstore clear the interrupted-in-reader flag before navigating, and share opens the share
 * sheet. Any exception from those calls is printed and swallowed, so a tap does not crash the
 * page.
 */
package cn.velvinor.endpage;

import android.view.View;

import cn.velvinor.user.UserSession;

class ButtonClickListener2 implements View.OnClickListener {
	private final EndPageFragment2 fragment;
	
	ButtonClickListener2(EndPageFragment2 fragment){
		super();
		this.fragment=fragment;
	}
	@Override
	public void onClick(View view) {
		try {
			// Buttons are matched by identity against the fragment's fields, so this only works
			// once onCreateView has assigned them.
			if(view.equals(fragment.buttonRetry)) {
				fragment.loadBookInfo();
			} else if (view.equals(fragment.buttonSubscribe)) {
				// the subscribe button does nothing here
			} else if (view.equals(fragment.buttonShelf)) {
				UserSession.setInterruptedInReader(false);
				fragment.goBookshelf();
			} else if (view.equals(fragment.buttonShare)) {
				fragment.shareBook();
			} else if (view.equals(fragment.buttonBookstore)) {
				UserSession.setInterruptedInReader(false);
				fragment.goBookstore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
