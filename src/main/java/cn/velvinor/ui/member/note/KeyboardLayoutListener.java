/*
 * Infers whether the soft keyboard is up from how much shorter the content view is than its root
 * view. It hides the host's toolbar as soon as the keyboard appears and restores it later through
 * a delayed KeyboardShowRunnable. The flag it keeps is the static NoteEditFragment.keyboardShown,
 * so every fragment instance shares it.
 */
package cn.velvinor.ui.member.note;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final int referenceHeight;
    private int lastHeightDiff;
    private final View contentView;
    final NoteEditFragment host;
    private final Handler handler = new Handler(Looper.getMainLooper());

    KeyboardLayoutListener(NoteEditFragment fragment, View view, int height) {
        this.host = fragment;
        this.contentView = view;
        this.referenceHeight = height;
        this.lastHeightDiff = 0;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = this.contentView.getRootView().getHeight() - this.contentView.getHeight();
        // Layout passes that leave the difference unchanged are ignored, so each change is handled
        // once. For example, a reference height of 1920 gives a threshold of 640 by integer
        // division; a difference of 800 counts as shown and 100 as hidden.
        if (this.lastHeightDiff != heightDiff) {
            this.lastHeightDiff = heightDiff;
            // a difference above a third of the reference height means the soft keyboard is up
            if (heightDiff > this.referenceHeight / 3) {
                this.host.showLog("height diff----》" + heightDiff);
                // Removing every pending callback cancels a restore posted earlier. A keyboard
                // that closes and reopens within 200 ms therefore never brings the toolbar back.
                this.handler.removeCallbacksAndMessages(null);
                if (!NoteEditFragment.keyboardShown) {
                    this.host.showLog("软键盘显示");
                    this.host.toolbar.setVisibility(8);
                    NoteEditFragment.keyboardShown = true;
                }
            } else {
                this.host.showLog("height diff----》" + heightDiff);
                if (NoteEditFragment.keyboardShown) {
                    this.host.showLog("软键盘隐藏");
                    this.handler.postDelayed(new KeyboardShowRunnable(this), 200);
                }
            }
        }
    }
}
