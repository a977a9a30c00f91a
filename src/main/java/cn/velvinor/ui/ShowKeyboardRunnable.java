/*
 * When the panel has an InputMethodManager, shows the keyboard for the comment input field, using
 * flag 2 (InputMethodManager.SHOW_FORCED).
 */
package cn.velvinor.ui;

class ShowKeyboardRunnable implements Runnable {
	final CommentInputPanel owner;
	ShowKeyboardRunnable(CommentInputPanel panel) {
		owner = panel;
	}

	public void run() {
		if (owner.inputMethodManager != null) {
			owner.inputMethodManager.showSoftInput(
					owner.inputText, 2);
		}
		return;
	}
}
