package cn.velvinor.maintab.activity;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		MainTab.alertDialog.dismiss();
		
	}

}
