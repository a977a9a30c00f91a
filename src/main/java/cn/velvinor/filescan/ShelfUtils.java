package cn.velvinor.filescan;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.R;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.filescan.ui.FilePickerHost;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Local import ("file_selector"): finds the txt, pdf, epub and umd files on the device through the
 * media store, lets the reader tick them, and puts the chosen ones on the shelf as local books.
 * Arguments: "filter", "pathRoot" (the folder it starts from) and "search" ("true" allows the name
 * search).
 */
public class ShelfUtils extends BaseFragment implements FilePickerHost {
	boolean cancelRequested;
	boolean cursorLoaded;
	boolean treeMode;
	boolean scanAllowed = true;
	boolean searchEnabled;
	boolean filterTxt = true;
	boolean filterPdf = true;
	boolean filterEpub = true;
	boolean filterUmd = true;
	int totalCount;
	int checkedCount;
	FileQuery fileQuery;
	FileCursorAdapter cursorAdapter;
	FileListAdapter listAdapter;
	FileTreeAdapter treeAdapter;
	ListView listView;
	ExpandableListView treeView;
	Button selectButton;
	View txtToggle;
	View pdfToggle;
	View epubToggle;
	View umdToggle;
	Dialog loadingDialog;
	final List importList = new ArrayList();
	final HashSet selectedPaths = new HashSet();
	final Handler handler = new ImportDoneHandler(this);
	private View searchBar;
	private TextView countText;
	private String pathRoot = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			pathRoot = args.getString("pathRoot", "");
			searchEnabled = "true".equals(args.getString("search"));
		}
		fileQuery = new FileQuery(activity);
		cursorAdapter = new FileCursorAdapter(activity);
		View view = inflater.inflate(R.layout.file_selector, container, false);
		listView = (ListView) view.findViewById(R.id.file_selector_list);
		treeView = (ExpandableListView) view.findViewById(R.id.file_selector_tree);
		countText = (TextView) view.findViewById(R.id.file_selector_count);
		searchBar = view.findViewById(R.id.file_selector_search_bar);
		selectButton = (Button) view.findViewById(R.id.file_selector_select_all);
		txtToggle = view.findViewById(R.id.file_selector_txt);
		pdfToggle = view.findViewById(R.id.file_selector_pdf);
		epubToggle = view.findViewById(R.id.file_selector_epub);
		umdToggle = view.findViewById(R.id.file_selector_umd);
		txtToggle.setOnClickListener(new TxtToggleListener(this));
		pdfToggle.setOnClickListener(new PdfToggleListener(this));
		epubToggle.setOnClickListener(new EpubToggleListener(this));
		umdToggle.setOnClickListener(new UmdToggleListener(this));
		toggleFilter(this, txtToggle, filterTxt);
		toggleFilter(this, pdfToggle, filterPdf);
		toggleFilter(this, epubToggle, filterEpub);
		toggleFilter(this, umdToggle, filterUmd);
		view.findViewById(R.id.file_selector_scan).setOnClickListener(new ScanStartListener(this));
		view.findViewById(R.id.file_selector_open_search).setOnClickListener(new OpenSearchListener(this));
		view.findViewById(R.id.file_selector_search_go).setOnClickListener(new SearchClickListener(this));
		view.findViewById(R.id.file_selector_import).setOnClickListener(new ScanClickListener(this));
		view.findViewById(R.id.file_selector_import_all).setOnClickListener(new ImportClickListener(this));
		selectButton.setOnClickListener(new SelectAllClickListener(this));
		selectButton.setEnabled(false);
		return view;
	}

	static boolean toggleFilter(ShelfUtils utils, View toggle, boolean on) {
		toggle.setSelected(on);
		toggle.setAlpha(on ? 1f : 0.4f);
		return on;
	}

	static void postToUi(ShelfUtils utils, Runnable r) {
		utils.handler.post(r);
	}

	/** Queries the media store off the UI thread; LoadCursorThread shows the result. */
	static void runQuery(ShelfUtils utils, ProgressDialog2 dialog) {
		utils.loadingDialog = dialog;
		dialog.setOnDismissListener(new CancelDismissListener(utils));
		utils.cancelRequested = false;
		new LoadCursorThread(utils, dialog).start();
	}

	static void importFiles(ShelfUtils utils, List paths) {
		for (Object path : new ArrayList(paths)) {
			if (utils.cancelRequested) {
				utils.cancelRequested = false;
				break;
			}
			utils.addFile(1, (String) path);
		}
	}

	void setFilters(boolean txt, boolean pdf, boolean epub, boolean umd) {
		fileQuery.setFilters(txt, pdf, epub, umd);
	}

	/** Lists the files folder by folder (the path order) instead of as one query. */
	void runScan() {
		new PathLoadThread(this, SortOrder.path).start();
	}

	/**
	 * Puts one found file on the shelf as a local ("本机") book, unless it is there already. Runs on
	 * a worker thread.
	 */
	void addFile(int type, String path) {
		totalCount++;
		if (path == null || !selectedPaths.add(path) || !new File(path).exists()) {
			return;
		}
		BookDao dao = new BookDao();
		String bookId = "local_" + Integer.toHexString(path.hashCode());
		if (dao.queryBook(activity, bookId, UserSession.getUSER()) != null) {
			return;
		}
		String fileName = FileQuery.getFileName(path);
		int dot = fileName.lastIndexOf('.');
		BookListItem book = new BookListItem();
		book.bookId = bookId;
		book.name = dot > 0 ? fileName.substring(0, dot) : fileName;
		book.author = "";
		book.bookStatus = "本机";
		book.url = path;
		book.date = System.currentTimeMillis();
		book.size = new File(path).length();
		book.icon = "";
		book.tag = "本地导入";
		book.sortId = 1;
		book.cover = BookTextUtil.getSortKey(book.name, 100);
		String initial = book.cover.length() > 0 ? book.cover.substring(0, 1).toUpperCase() : "";
		book.sortLetter = initial.matches("[A-Z]") ? initial : "#";
		dao.insertBook(activity, UserSession.getUSER(), book);
		ShelfBookCache.getInstance(activity).addBook(book);
		checkedCount++;
	}

	/** Remembers the folder the import started from for the next visit. */
	void onTaskFinished() {
		ReadingJoyApp.iydSysConfig.putString("bookcity_" + UserSession.getUSER() + "lastpath", pathRoot);
	}

	void onCancelled() {
		loadingDialog = null;
		updateActionState();
	}

	void onPathMapLoaded(final HashMap map) {
		handler.post(new Runnable() {
			public void run() {
				treeMode = false;
				cursorLoaded = false;
				listAdapter = new FileListAdapter(activity, map);
				listView.setAdapter(listAdapter);
				listView.setVisibility(View.VISIBLE);
				treeView.setVisibility(View.GONE);
				selectButton.setEnabled(true);
				updateCount(map);
			}
		});
	}

	void onTypeMapLoaded(final HashMap map) {
		handler.post(new Runnable() {
			public void run() {
				treeMode = true;
				treeAdapter = new FileTreeAdapter(activity, map);
				treeView.setAdapter(treeAdapter);
				treeView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				selectButton.setEnabled(true);
				updateCount(map);
			}
		});
	}

	/** Shows how many files the media store query found; they are the ones "import all" takes. */
	void updateCount() {
		updateCount(cursorAdapter != null ? cursorAdapter.getFileMap() : null);
	}

	/** The same for the files a folder or type load just showed. */
	void updateCount(HashMap files) {
		importList.clear();
		if (files != null) {
			for (Object o : files.values()) {
				importList.add(((DiskFile) o).filePath);
			}
		}
		countText.setText(getString(R.string.filescan_found_count, importList.size()));
	}

	/** After a load or a clear: the button offers to select everything. */
	void updateActionState() {
		selectButton.setText(R.string.filescan_select_all);
	}

	/** After select all: the button offers to clear the selection. */
	void updateSelectionState() {
		selectButton.setText(R.string.selected_all);
	}

	void openSearch() {
		searchBar.setVisibility(View.VISIBLE);
	}

	void hideSearch() {
		searchBar.setVisibility(View.GONE);
	}

	@Override
	public void cancelLoading() {
		cancelRequested = true;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public String getLoadingPath() {
		return pathRoot;
	}

	@Override
	public String getLoadingName() {
		return FileQuery.getFileName(pathRoot);
	}

	@Override
	public boolean isLoading() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	@Override
	public void updateProgress(int resultCode) {
		updateCount();
	}

	/** what 2: an import finished; the spinner closes and the shelf reloads. */
	static class ImportDoneHandler extends Handler {
		private final ShelfUtils utils;

		ImportDoneHandler(ShelfUtils utils) {
			this.utils = utils;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 2 || utils.activity == null) {
				return;
			}
			if (utils.activity instanceof MainTab && ((MainTab) utils.activity).progressDialog != null) {
				((MainTab) utils.activity).progressDialog.dismiss();
			}
			ToastUtil.makeText(utils.getString(R.string.filescan_imported, utils.checkedCount), 0).show();
			ShelfHelper.sendShelfRefresh(utils.activity, true);
		}
	}
}
