/*
 * Dialog button listener that closes the dialog held in the static MainTab.alertDialog, whichever
 * dialog or button fired it.
 */
package cn.velvinor.maintab.activity;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainTab.alertDialog.dismiss();
		
	}

}
