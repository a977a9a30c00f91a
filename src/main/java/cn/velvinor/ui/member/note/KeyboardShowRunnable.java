/*
 * Posted 200 ms after the keyboard hides, it makes the host toolbar visible again and clears the
 * shared keyboardShown flag.
 */
package cn.velvinor.ui.member.note;

class KeyboardShowRunnable implements Runnable {
    final KeyboardLayoutListener layoutListener;

    KeyboardShowRunnable(KeyboardLayoutListener listener) {
        this.layoutListener = listener;
    }

    @Override
    public void run() {
        this.layoutListener.host.toolbar.setVisibility(0);
        NoteEditFragment.keyboardShown = false;
    }
}
