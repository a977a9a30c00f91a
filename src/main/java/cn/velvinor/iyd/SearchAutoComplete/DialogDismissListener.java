/*
 * Closes the dialog it is attached to when its button is clicked.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
