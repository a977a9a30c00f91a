package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.http.BookRecord;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * "Move to group": lists the shelf's groups; picking one files the book under that group (its
 * tag) and reports through onTaskDone.
 */
public abstract class BookActionTask implements AdapterView.OnItemClickListener {
	protected Context mContext;
	protected BookListItem book;
	protected BookDeleteManager deleteManager;
	private final List groupNames = new ArrayList();
	private PopupWindow popupWindow;

	public BookActionTask(Context context, BookListItem book, BookDeleteManager deleteManager) {
		this.mContext = context;
		this.book = book;
		this.deleteManager = deleteManager;
	}

	public abstract void onTaskDone();

	public void showAtLocation(View anchor, int gravity) {
		groupNames.clear();
		List records = new BookDao().getAllBookRecords(mContext, UserSession.getUSER());
		if (records != null) {
			for (Object record : records) {
				groupNames.add(((BookRecord) record).name);
			}
		}
		if (groupNames.isEmpty()) {
			ToastUtil.makeText(R.string.shelf_no_group, 0).show();
			return;
		}
		ListView list = new ListView(mContext);
		list.setBackgroundColor(0xFFFFFFFF);
		list.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, groupNames));
		list.setOnItemClickListener(this);
		popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.showAtLocation(anchor, gravity, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		book.tag = (String) groupNames.get(position);
		new BookDao().updateBook(mContext, UserSession.getUSER(), book);
		popupWindow.dismiss();
		onTaskDone();
	}
}
