package cn.velvinor.ui.member;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.ui.shelf.BookShelfAdapter3;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The member shelf tab: the member books of the current user, one row each; a tap opens the book
 * through MemberBookHandler, which picks the reader by the book's type.
 */
public class MemberShelfView extends BaseTabView implements AdapterView.OnItemClickListener {
	public static MemberShelfView instance = null;

	private final List books = new ArrayList();
	private BookShelfAdapter3 adapter;
	private MemberBookHandler bookHandler;
	private View messagePanel;

	public MemberShelfView(Context context, Bundle bundle) {
		super(context, bundle);
		instance = this;
	}

	public void init() {
		rootView = (ViewGroup) View.inflate(context, R.layout.combined_list_shelf, null);
		messagePanel = rootView.findViewById(R.id.shelf_message_panel);
		((TextView) rootView.findViewById(R.id.shelf_message_text)).setText(R.string.member_shelf_empty);
		rootView.findViewById(R.id.shelf_sidebar).setVisibility(View.GONE);
		bookHandler = new MemberBookHandler(context, new MemberModel(context));
		adapter = new BookShelfAdapter3(context, books);
		ListView list = (ListView) rootView.findViewById(R.id.shelf_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		refresh();
	}

	@Override
	public void onResume() {
		refresh();
	}

	/** Reloads the member books off the UI thread and shows them. */
	public void refresh() {
		new Thread() {
			public void run() {
				final List list = new BookDao2().queryBooks(context, UserSession.getUSER());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						books.clear();
						if (list != null) {
							books.addAll(list);
						}
						adapter.setBooks(books);
						adapter.notifyDataSetChanged();
						messagePanel.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < books.size()) {
			bookHandler.handleBookClick((BookListItem) books.get(position));
		}
	}
}
