/*
 * Touch listener that returns true for every event. It consumes all touches on the view it is
 * attached to, so none reach that view's own handling.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;

class ReaderTouchListener implements android.view.View.OnTouchListener
{

    ReaderTouchListener(NoteEditorFragment noteeditorfragment)
    {
        fragment = noteeditorfragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return true;
    }

    final NoteEditorFragment fragment;
}
