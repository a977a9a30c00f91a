package cn.velvinor.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Click handler that adds a WaitingFragment tagged IydWaiting through the dialog's fragment
 * manager, puts it on the back stack and then dismisses the dialog.
 */
class ShowWaitingClick
    implements android.view.View.OnClickListener
{
    final BookDialog dialog;

    ShowWaitingClick(final BookDialog dialog2)
    {
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View view)
    {
        FragmentTransaction ft = dialog.getFragmentManager().beginTransaction();
        ft.add(0x1020002, new WaitingFragment(), "IydWaiting");
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the commit proceed even after the activity has saved its
        // state, though the change can then be lost on restore.
        ft.commitAllowingStateLoss();
        dialog.dismiss();
    }
}
