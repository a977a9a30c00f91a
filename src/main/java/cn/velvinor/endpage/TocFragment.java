package cn.velvinor.endpage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.webreader.ui.WebReaderActivity;

/**
 * The readers' table of contents: a catalog tab (chapters, or the PDF outline) and a notes tab
 * (notes and bookmarks). Arguments: readerFlag is the view mode (0 txt and iyd, 1 epub, 3 PDF),
 * default_tab the tab shown first.
 */
public class TocFragment extends BaseFragment implements NoteSource {
	private int viewMode;
	private FrameLayout content;
	CatalogView catalogView;
	NoteTabView noteTabView;

	public int getViewMode() {
		return viewMode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		viewMode = args.getInt("readerFlag", activity instanceof WebReaderActivity ? 1 : 0);
		if (activity instanceof WebReaderActivity) {
			catalogView = new CatalogView((WebReaderActivity) activity, args, this);
			noteTabView = new NoteTabView((WebReaderActivity) activity, args, this);
		} else if (activity instanceof ReaderActivity) {
			catalogView = new CatalogView((ReaderActivity) activity, args, this);
			noteTabView = new NoteTabView((ReaderActivity) activity, args, this);
		}
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setClickable(true);
		LinearLayout tabs = new LinearLayout(activity);
		addTab(tabs, "目录", 0);
		addTab(tabs, "笔记", 1);
		root.addView(tabs, new LinearLayout.LayoutParams(-1, -2));
		content = new FrameLayout(activity);
		root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
		showTab(args.getInt("default_tab", 0));
		return root;
	}

	private void addTab(LinearLayout tabs, String title, final int index) {
		Button button = new Button(activity);
		button.setText(title);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(index);
			}
		});
		tabs.addView(button, new LinearLayout.LayoutParams(0, -2, 1f));
	}

	/** Shows tab 0 (catalog) or 1 (notes), building its view the first time. */
	final void showTab(int index) {
		BaseTabView tab = index == 1 ? noteTabView : catalogView;
		if (tab == null)
			return;
		if (tab.getView() == null) {
			if (tab == catalogView)
				catalogView.init();
			else
				noteTabView.init();
		}
		content.removeAllViews();
		if (tab.getView() != null) {
			if (tab.getView().getParent() != null)
				((ViewGroup) tab.getView().getParent()).removeView(tab.getView());
			content.addView(tab.getView(), new FrameLayout.LayoutParams(-1, -1));
		}
	}

	/** A chapter list update came in: the catalog reloads. */
	public void refreshList() {
		if (catalogView != null && catalogView.getView() != null)
			catalogView.refreshData();
	}
}
