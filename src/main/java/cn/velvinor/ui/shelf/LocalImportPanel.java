package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filescan.ShelfUtils;
import cn.velvinor.user.UserSession;

/**
 * Bottom panel of the local shelf's add entry: opens the local import page (the file selector)
 * in the folder last used.
 */
class LocalImportPanel implements View.OnClickListener {
	private final Context mContext;
	private final View anchor;
	private final PopupWindow popupWindow;

	LocalImportPanel(Context context, View anchor) {
		this.mContext = context;
		this.anchor = anchor;
		View view = View.inflate(context, R.layout.local_import_panel, null);
		view.findViewById(R.id.local_import_scan).setOnClickListener(this);
		view.findViewById(R.id.local_import_cancel).setOnClickListener(this);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	void show() {
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		if (v.getId() == R.id.local_import_scan) {
			Bundle bundle = new Bundle();
			bundle.putString("filter", ".pdf,.txt,.epub,.umd");
			bundle.putString("pathRoot", ReadingJoyApp.iydSysConfig.getString(
					"bookcity_" + UserSession.getUSER() + "lastpath", AppStoragePaths.externalStorageRoot));
			bundle.putString("search", "true");
			((IydBaseActivity) mContext).showIydFragment(ShelfUtils.class, "file_selector", true, bundle);
		}
	}
}
