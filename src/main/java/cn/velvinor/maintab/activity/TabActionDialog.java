/*
 * Confirm popup shown for MainTab. All constructor arguments except the MainTab pass straight to
 * ConfirmPopup. Confirming calls MainTab.exitApp2(); the cancel override adds nothing to what
 * ConfirmPopup itself does.
 */
package cn.velvinor.maintab.activity;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmPopup;

class TabActionDialog extends ConfirmPopup {

	TabActionDialog(MainTab paramMainTab, Context paramContext, View paramView,
			String paramString1, String paramString2, boolean paramBoolean1,
			boolean paramBoolean2, String paramString3) {
		super(paramContext, paramView, paramString1, paramString2,
				paramBoolean1, paramBoolean2, paramString3);
		mainTab = paramMainTab;
	}

	@Override
	public void onCancelClick(View paramView, boolean paramBoolean) {

	}

	@Override
	public void onConfirmClick(View paramView, boolean paramBoolean) {
		mainTab.exitApp2();
	}

	final MainTab mainTab;
}
