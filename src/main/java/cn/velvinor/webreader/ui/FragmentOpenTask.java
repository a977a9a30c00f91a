/*
 * Runnable that opens NoteShareFragment through the fragment's activity. It passes the class, its
 * name, true and the stored bundle to showIydFragment.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;

class FragmentOpenTask implements Runnable
{

	private final Bundle bundle;
    final NoteEditorFragment fragment;

    FragmentOpenTask(NoteEditorFragment noteeditorfragment, Bundle bundle)
    {
        super();
        fragment = noteeditorfragment;
        this.bundle = bundle;
    }

    public void run()
    {
        fragment.activity.showIydFragment(NoteShareFragment.class, NoteShareFragment.class.getName(), true, bundle);
    }
}
