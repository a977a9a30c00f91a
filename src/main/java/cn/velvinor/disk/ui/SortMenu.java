package cn.velvinor.disk.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 排序菜单：按名称、按大小、按时间，选中的行号交给列表页的 sortBy。
 */
class SortMenu {
	final Context mContext;
	final PopupWindow popupWindow;

	SortMenu(Context context) {
		this.mContext = context;
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new String[] { "按名称", "按大小", "按时间" }));
		list.setOnItemClickListener(new DiskPathClickListener(this));
		this.popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	void show(View anchor) {
		this.popupWindow.showAsDropDown(anchor);
	}
}
