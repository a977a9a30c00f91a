package cn.velvinor.webreader.ui;

import android.os.Bundle;

/**
 * Opens the note share screen with the bundle built from the note body; posted to the UI thread.
 */
class OpenShareTask implements Runnable {
	final NoteEditorFragment fragment;
	private final Bundle bundle;

	OpenShareTask(NoteEditorFragment fragment, Bundle bundle) {
		this.fragment = fragment;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		if (fragment.activity != null) {
			fragment.activity.showIydFragment(NoteShareFragment.class, NoteShareFragment.class.getName(), true, bundle);
		}
	}
}
