/*
 * Screen for browsing one cloud disk (Baidu, Sina or Jinshan, picked by the diskIndex argument)
 * and importing chosen files into the local bookshelf. Folder listings are requested through
 * CloudFileTransfer with the fragment's DiskHandler, which passes results to onFileListLoaded to
 * refill fileList, sort it by time and redraw the list, path and buttons. importSelected walks the
 * checked rows and starts a per-disk download. Baidu downloads run as DownloadTask on the disk's
 * executor, while Sina and Jinshan go through DiskDownloader with a DownloadCallback. Both paths
 * post Runnables back to the same handler, which set row progress and call addToBookshelf when a
 * file is complete.
 */
package cn.velvinor.disk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.filescan.DiskFile;
import cn.velvinor.iyd.TagFlags;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.chapter.ChapterParser;
import cn.velvinor.service.chapter.ChapterInfo;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class NetDiskFragment extends BaseFragment {
	/**
	 * These are constant ints, so they serve as case labels in refreshPath and importSelected as
	 * well as in the if chains that test diskIndex.
	 */
	private final int typeBaidu = 0;
	private final int typeSina = 1;
	private final int typeJinshan = 2;

	// 内容列表 ...
	private ListView listView;
	// 回到上一级目录的按钮
	private ImageButton parentButton;
	// 标题
	private TextView titleView;
	// 全选 || 取消全选的切换按钮
	Button selectAllButton;
	// 文件列表
	private List fileList = null;

	/**
	 * Shows currentPath and is updated on every loaded listing.
	 */
	private TextView pathView;

	// 下载按钮
	Button importButton;
	// 排序按钮
	Button downloadButton;

	LinearLayout sortContainer;
	// 文件列表为空时显示的布局
	private LinearLayout emptyLayout;
	// 应用目录为空时显示的提示
	private TextView emptyHintView;
	// 刷新的布局
	private FrameLayout refreshLayout;
	// 帮助按钮
	private TextView helpView;

	/**
	 * Built on fileList in onCreateView and handed fileList again through updateData after every
	 * sort or load.
	 */
	@SuppressWarnings("unchecked")


	ItemMenuAdapter adapter;
	// 当前路径
	String currentPath = "/";
	// 判断是百度所引,还是金山的索引
	int diskIndex = -1;

	/**
	 * Shown by handler message 789 and dismissed in onFileListLoaded once a non-null listing
	 * arrives.
	 */
	ProgressDialog2 loadingDialog = null;
	private Bundle arguments = null;

	/**
	 * One executor per disk type, chosen in onCreate; only downloadItem submits to it.
	 */
	ExecutorService executor = null;

	/**
	 * "baidu", "sina" or "jinshan". It is used both as the local subfolder under diskBookDir and
	 * as the key for download state.
	 */
	String diskType = null;

	/**
	 * Set in onCreateView when Baidu opens with an empty list, and cleared when the handler gets
	 * message 0.
	 */
	boolean needsRefresh = false;

	/**
	 * Recomputed by isRootPath on each loaded listing; it decides whether parentButton is enabled.
	 */
	private boolean atRoot = true;// 是否在根目录

	// 使用handler作为返回目录的回调
	Handler handler = new DiskHandler(NetDiskFragment.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fileList must exist before onCreateView builds the adapter on it; the "diskFileList"
		// argument, when present, seeds it.
		fileList = new ArrayList();
		arguments = getArguments();
		// Without arguments diskIndex stays -1, so diskType and executor remain null. None of the
		// per-disk branches below, in refreshPath or in importSelected then match.
		if (arguments != null) {
			@SuppressWarnings("unchecked")
			List savedFiles = (List) arguments.getSerializable("diskFileList");
			fileList.clear();
			if (savedFiles != null) {
				fileList.addAll(savedFiles);
			}
			currentPath = arguments.getString("currentPath");
			diskIndex = arguments.getInt("diskIndex");
		}
		loadingDialog = ProgressDialog2
				.createWithFlag(
						activity,
						activity.getResources().getString(
								R.string.toast_diskcommingsoon), null,
						DialogFlag.FORBID_CANCEL_FLAG);

		// Each disk index picks its own name and its own executor from the app.
		if (diskIndex == typeBaidu) {
			diskType = "baidu";
			executor = ReadingJoyApp.getInstance().getExecutor1();
		}
		if (diskIndex == typeSina) {
			diskType = "sina";
			executor = ReadingJoyApp.getInstance().getExecutor2();
		}
		if (diskIndex == typeJinshan) {
			diskType = "jinshan";
			executor = ReadingJoyApp.getInstance().getExecutor3();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.file_list, container, false);
		// The adapter must exist before listView.setAdapter and before sortByTime, which calls
		// adapter.updateData.
		adapter = new DiskFileAdapter(NetDiskFragment.this, activity,
				fileList, diskType);
		// 找到标题的textview
		titleView = (TextView) view.findViewById(R.id.disk_title_textview);
		// 找到列表的listview
		listView = (ListView) view.findViewById(R.id.select_file_listview);
		// 找到前一级按钮的imagebutton
		parentButton = (ImageButton) view.findViewById(R.id.parent_directory);
		// Starts disabled; onFileListLoaded enables it once a non-root path is loaded.
		parentButton.setEnabled(false);
		selectAllButton = (Button) view.findViewById(R.id.select_all_button);
		importButton = (Button) view.findViewById(R.id.import_button);
		downloadButton = (Button) view.findViewById(R.id.sort_button);
		pathView = (TextView) view.findViewById(R.id.select_file_path);
		sortContainer = (LinearLayout) view.findViewById(R.id.sort_container);
		emptyLayout = (LinearLayout) view.findViewById(R.id.login_empty_layout);
		emptyHintView = (TextView) view
				.findViewById(R.id.empty_enter_hide_textview);
		refreshLayout = (FrameLayout) view.findViewById(R.id.refresh_layout);
		helpView = (TextView) view.findViewById(R.id.to_refresh_textview);

		// 设置adapter
		listView.setAdapter(adapter);
		// 设置显示当前路径
		pathView.setText(currentPath);
		// 设置button监听
		bindListeners();
		// 设置标题文字
		updateTitle();

		// 判断是否时百度网盘已有可浏览的文件夹
		if (fileList.size() == 0 && diskIndex == 0) {
			needsRefresh = true;
		}
		// Only Jinshan lists are sorted by time here; other disks keep the restored order until a
		// new listing is loaded.
		if (diskIndex == 2) {
			sortByTime();
		}
		// Must follow the view lookups, because it toggles emptyLayout, the hint, helpView and the
		// three buttons.
		updateViewVisibility();
		
		return view;
	}

	/*
	 * 向线程池提交百度网盘的下载任务
	 */
	private void downloadItem(int position, DiskFile diskFile) {
		// 检测网盘当前索引是否已在磁盘中 , 若在,则提示,若无,则下载
		if (DiskUtils.checkPathStatus(diskFile.filePath, diskType) == 1) {
			// A status of 1 gives this toast; the next check stops silently on 0; any other status
			// goes on to the download.
			ToastUtil.makeText(R.string.toast_diskdownloading, Toast.LENGTH_SHORT).show();
			return;
		}
		if (DiskUtils.checkPathStatus(diskFile.filePath, diskType) == 0) {
			return;
		}

		// The Baidu client comes from the fragment registered as "disk_list_fragment"; when that
		// fragment is absent, nothing is downloaded.
		DiskFragment diskFragment = (DiskFragment) activity
				.getFragment("disk_list_fragment");
		File fileDir = new File(AppStoragePaths.diskBookDir + diskType + "/"
				+ diskFile.fileName);

		// Files whose md5 (their book id) is already on the shelf are not downloaded again.
		boolean isExit = DiskUtils.isBookInShelf(activity,
				diskFile.md5);
		if (!isExit && diskFragment != null) {

			com.baidu.b.g baiduClient = diskFragment.getBaiduClient();
			String baiduFilePath = diskFile.filePath;
			String downbaiduFilePath = AppStoragePaths.diskBookDir + diskType
					+ "/";
			File downfileDir = new File(downbaiduFilePath);
			// Creates the per-disk folder, e.g. diskBookDir + "baidu/", before any file is written
			// there.
			if (!downfileDir.exists()) {
				downfileDir.mkdirs();
			}
			// Stops for names that resolve outside that folder, such as ones containing "../", so
			// the download cannot write elsewhere.
			if (!isInsideDir(downfileDir, diskFile.fileName)) {
				return;
			}
			String localPath = downbaiduFilePath + diskFile.fileName;
			// The Thread is only used as a Runnable: the executor calls its run, which calls
			// DownloadTask.run, and the thread itself is never started.
			Thread task = new Thread(new DownloadTask(NetDiskFragment.this,
					diskFile, baiduClient, baiduFilePath, localPath, position));
			// State 0 is recorded at submission; DownloadTask sets 1 when it starts and
			// DownloadFinishRunnable sets -1 when it ends.
			DiskUtils.setDownloadState(ReadingJoyApp.iydSysApp,
					diskFile.filePath, 0, diskType);
			executor.execute(task);
		}
	}

	/**
	 * Compares canonical paths so that "." and ".." segments are resolved first. For dir
	 * /sd/books/baidu, "a.txt" gives /sd/books/baidu/a.txt and passes, while "../a.txt" gives
	 * /sd/books/a.txt and fails. A null name or an IOException also fails.
	 */
	private static boolean isInsideDir(File dir, String name) {
		if (name == null) {
			return false;
		}
		try {
			// The trailing separator stops a sibling such as /sd/books/baidu2 from matching the
			// prefix /sd/books/baidu.
			String base = dir.getCanonicalPath() + File.separator;
			return new File(dir, name).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/*
	 * 提交新浪网盘的下载任务
	 */
	private void fetchItem(DiskFile diskFile, int position) {
		if (DiskUtils.checkPathStatus(diskFile.filePath, diskType) == 1) {
			ToastUtil.makeText(R.string.toast_diskdownloading, Toast.LENGTH_SHORT).show();
			return;
		}
		if (DiskUtils.checkPathStatus(diskFile.filePath, diskType) == 0){
			return;
		}
		// Beyond the status checks shared with downloadItem, files already marked imported (for
		// example by DownloadSuccessRunnable) are skipped.
		if (diskFile.imported)
			return;
		// Progress, success and error come back through DownloadCallback, which posts each one to
		// the handler.
		DiskDownloader.fetchSinaFile(diskFile, new DownloadCallback(
				NetDiskFragment.this, position, diskFile));
	}

	/*
	 * 提交金山网盘的下载任务
	 */
	@SuppressWarnings("unused")
	private void exportItem(DiskFile diskFile, int position) {
		if (DiskUtils.checkPathStatus(diskFile.filePath, diskType) == 1) {
			ToastUtil.makeText(R.string.toast_diskdownloading, Toast.LENGTH_SHORT).show();
			return;
		}
		if (DiskUtils.checkPathStatus(diskFile.filePath, diskType) == 0) {
			return;
		}
		if (diskFile.imported)
			return;
		// Same flow as fetchItem, but through the Jinshan downloader.
		DiskDownloader.fetchJinshanFile(diskFile, new DownloadCallback(
				NetDiskFragment.this, position, diskFile));
	}

	/*
	 * (下载完成)将本地文件添加至书库
	 */
	void addToBookshelf(String localPath, DiskFile diskFile) {
		// Any exception inside, including from parsing or the insert, is caught and dropped, so a
		// failed import has no visible effect here.
		try {
			File localFile = new File(localPath);
			// Does nothing when the file is missing or a book with this md5 id is already on the
			// shelf, which keeps repeat imports from inserting duplicates.
			if (localFile.exists()
					&& !DiskUtils.isBookInShelf(activity,
							diskFile.md5)) {
				BookDao bookDao = new BookDao();
				String icon = null;
				// 获取epub封面
				if (localPath.endsWith(".epub")) {
					ChapterInfo epubInfo = ChapterParser.parseEpubInfo(localPath,
							AppStoragePaths.coverCacheDir);
					if (epubInfo.coverPath != null
							&& epubInfo.coverPath.length() != 0) {
						// Only the file name of the extracted cover is kept, e.g.
						// "x/covers/abc.jpg" becomes "abc.jpg".
						icon = epubInfo.coverPath.substring(epubInfo.coverPath
								.lastIndexOf('/') + 1);
					}
				}
				String sortId = bookDao.getSortId(localPath);
				String bookId = diskFile.md5;
				BookListItem book = new BookListItem();
				book.bookId = bookId;
				book.name = localFile.getName();
				book.author = activity.getResources().getString(
						R.string.unknown_author);
				book.bookStatus = activity.getResources().getString(
						R.string.unknown_bookstatus);
				book.description = "";
				book.summary = "";
				book.chapterCount = 0;
				book.url = localPath;
				book.date = System.currentTimeMillis();
				// cover holds the name's sort key from BookTextUtil, and its first character sets
				// sortLetter.
				book.cover = BookTextUtil.getSortKey(book.name, 100);
				book.readCount = 0;
				book.icon = icon;
					// The first character is upper-cased and kept if it is A–Z, otherwise "#" is
					// used. For example, a key starting "m" gives "M" and one starting "3" gives
					// "#". An empty key makes substring throw, and the outer catch then skips the
					// insert.
					String firstLetter = book.cover.substring(0, 1).toUpperCase();
					if (firstLetter.matches("[A-Z]")) {
						book.sortLetter = firstLetter.toUpperCase();
					} else {
						book.sortLetter = "#";
				}
				// A null or non-numeric sortId falls back to 1.
				try {
					book.sortId = Integer.parseInt(sortId);
				} catch (Exception e) {
					e.printStackTrace();
					book.sortId = 1;
				}
				book.size = localFile.length();
				book.tag = "未分类";
				book.publisher = "";
				File file = new File(localPath);
				if (file != null && file.exists()) {
					// remark is the text after the last dot: "novel.v2.txt" gives "txt", and a
					// name with no dot gives the whole name.
					String[] suffix = file.getName().split("\\.");
					book.remark = suffix[suffix.length - 1];
				} else {
					book.remark = "unknown";
				}

				// Both shelf tag flags are set before the book goes to the database for the
				// current user and then into the shelf cache.
				TagFlags.setFlag(TagFlags.TAG_SHELF, true);
				TagFlags.setFlag(TagFlags.TAG_SHELF_SEARCH, true);
				bookDao.insertBook(activity, UserSession.getUSER(),
						book);
				ShelfBookCache.getInstance(activity).addBook(book);
			}
		} catch (Exception e) {
		}
	}

	// 设置刷新的目录文件
	final void refreshPath(String path) {
		// Requests a listing of path from the current disk's loader, passing the handler;
		// DiskHandler routes codes 0 to 2 to onFileListLoaded. An unmatched diskIndex does
		// nothing.
		switch (diskIndex) {
		case typeBaidu:
			CloudFileTransfer.loadBaiduFileList(path, handler);
			break;
		case typeSina:
			CloudFileTransfer.loadFileList(path, handler);
			break;
		case typeJinshan:
			// Jinshan builds a fresh API object from the activity for every request.
			com.velvinor.kuaipansdk.openApi.b kuaiApi = new com.velvinor.kuaipansdk.openApi.b(
					com.velvinor.kuaipansdk.openApi.e.bT(activity));
			CloudFileTransfer.uploadFile(path, handler, kuaiApi);
			break;
		}
	}

	// 设置按钮可按
	void enableButton(Button target) {
		// Text colour and enabled state change together, so the button's look follows its state.
		target.setTextColor(activity.getResources().getColor(
				R.color.setting_button));
		target.setEnabled(true);
	}

	// 设置按钮不可按
	void disableButton(Button target) {
		target.setTextColor(activity.getResources().getColor(
				R.color.disabled_text));
		target.setEnabled(false);
	}

	// 设置标题
	private void updateTitle() {
		if (diskIndex == typeBaidu) {
			titleView.setText(activity.getResources().getString(
					R.string.disk_baidu));
		} else if (diskIndex == typeSina) {
			titleView.setText(activity.getResources().getString(
					R.string.disk_sina));
		} else if (diskIndex == typeJinshan) {
			titleView.setText(activity.getResources().getString(
					R.string.disk_jinshan));
		} else {
			// Fallback title when diskIndex matches no disk, for example -1 when no arguments were
			// given.
			titleView.setText("网盘");
		}
	}

	// 绑定事件侦听
	private void bindListeners() {
		listView.setOnItemClickListener(new FileItemClickListener(this));
		parentButton.setOnClickListener(new PathClickListener(this));
		importButton.setOnClickListener(new RefreshClickListener(this));
		selectAllButton.setOnClickListener(new EditToggleClickListener(this));
		downloadButton.setOnClickListener(new SortMenuClickListener(this));
		sortContainer.setOnClickListener(new SyncClickListener(this));
		// HelpClickListener2 serves both the empty hint and helpView, while refreshLayout reloads
		// currentPath through RefreshClickListener2.
		emptyHintView.setOnClickListener(new HelpClickListener2(this));

		helpView.setOnClickListener(new HelpClickListener2(this));
		refreshLayout.setOnClickListener(new RefreshClickListener2(this));

	}

	// 根据当前的状态,刷新布局
	private void updateViewVisibility() {
		// 文件列表为空时显示空布局
		if (fileList.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		// The hint shows only in an empty "/apps/Readingjoy" folder.
		if (fileList.size() == 0 && "/apps/Readingjoy".equals(currentPath)) {
			emptyHintView.setVisibility(View.VISIBLE);
		} else {
			emptyHintView.setVisibility(View.GONE);
		}
		// helpView uses INVISIBLE rather than GONE, so it keeps its layout space. It is visible
		// only on Baidu while the hint is hidden.
		if (emptyHintView.getVisibility() == View.GONE && diskIndex == 0) {
			helpView.setVisibility(View.VISIBLE);
		} else {
			helpView.setVisibility(View.INVISIBLE);
		}

		// Stays true when every entry is null, a folder or already imported, e.g. a list of two
		// folders; the three buttons are then disabled.
		boolean isAllInvalid = true;
		for (int i = 0, size = fileList.size(); i < size; i++) {
			DiskFile file = (DiskFile) fileList.get(i);
			if (file == null || file.isDirectory || file.imported)
				continue;
			isAllInvalid = false;
			break;
		}
		if (fileList.size() != 0 && !isAllInvalid) {
			enableButton(downloadButton);
			// importButton is always disabled here; updateButtonStates enables it once something
			// is selected.
			disableButton(importButton);
			enableButton(selectAllButton);
		} else {
			disableButton(downloadButton);
			disableButton(importButton);
			disableButton(selectAllButton);
		}
	}

	final void updateButtonStates(int selectedCount) {
		// Any selection count above zero enables import; the select-all label is refreshed either
		// way.
		if (selectedCount > 0) {
			enableButton(importButton);
		} else {
			disableButton(importButton);
		}
		updateSelectAllText();
	}

	private void updateSelectAllText() {
		if (adapter != null) {
			// The label offers "unselect all" when every row is already selected, otherwise
			// "select all".
			if (adapter.isAllSelected()) {
				selectAllButton.setText(activity.getResources()
						.getString(R.string.unselect_all));
			} else {
				selectAllButton.setText(activity.getResources()
						.getString(R.string.select_all));
			}
		}
	}

	/*
	 * 将index的文件列表展示
	 */
	void onFileListLoaded(Message msg) {

		// The listing comes from the message's Bundle under "fileinfoList", with its folder under
		// "filepath".
		List loadedFiles = (List) msg.getData().getSerializable("fileinfoList");

		// A message without a list is ignored entirely, so the loading dialog stays open.
		if (loadedFiles != null) {
			currentPath = msg.getData().getString("filepath");
			fileList.clear();
			// fileList is refilled in place rather than replaced, keeping the instance the adapter
			// was built on.
			fileList.addAll(loadedFiles);
			// Each new listing is sorted by time before the empty-state checks and the adapter
			// update.
			sortByTime();
			updateViewVisibility();
			adapter.updateData(fileList);
			pathView.setText(currentPath);
			atRoot = isRootPath(currentPath);
			if (atRoot) {
				parentButton.setEnabled(false);
			} else {
				parentButton.setEnabled(true);
			}
			updateSelectAllText();
			loadingDialog.dismiss();
		}
	}

	private boolean isRootPath(String path) {
		// Baidu treats both "/apps/Readingjoy" and "/" as root, and every disk treats "/" as root.
		// For example, Baidu "/apps/Readingjoy/novels" is not root.
		return (diskIndex == typeBaidu && path.equals("/apps/Readingjoy"))
				|| (diskIndex == typeSina && path.equals("/"))
				|| (path.equals("/"));
	}

	final void importSelected() {
		// Stops with a toast when AppStoragePaths reports no storage, before anything is counted
		// or downloaded.
		if (!AppStoragePaths.isAvailable()) {
			ToastUtil.makeText(R.string.toast_noexternalstoragedirectory,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Read by adapter position, so it needs at least getCount() entries, each unboxed as a
		// Boolean.
		List checkList = adapter.getCheckedStates();
		switch (diskIndex) {
		case typeBaidu:
			DiskFile diskFile;
			int importCount = 0;
			for (int i = 0, size = adapter.getCount(); i < size; i++) {
				// 当i位置的被选中时
				if ((Boolean) checkList.get(i) == true) {
					diskFile = (DiskFile) adapter.getItem(i);
					if (diskFile != null && !diskFile.isDirectory) {
						// Every checked file is counted, even ones the download method then skips
						// for status, shelf or imported checks, and this count is what gets
						// reported.
						importCount++;
						downloadItem(i, diskFile);
					}
				}

			}
			// Reported with the disk's display name; a count of zero sends nothing.
			reportImportStatistics(activity.getResources().getString(
					R.string.disk_baidu), importCount);
			break;
		case typeSina:
			int importSinaCount = 0;
			for (int i = 0, size = adapter.getCount(); i < size; i++) {
				// 当i位置的被选中时
				if ((Boolean) checkList.get(i) == true) {
					DiskFile file = (DiskFile) adapter.getItem(i);
					if (file != null && !file.isDirectory) {
						importSinaCount++;
						fetchItem(file, i);
					}
				}

			}
			reportImportStatistics(activity.getResources().getString(
					R.string.disk_sina), importSinaCount);

			break;
		case typeJinshan:
			int importJinshanCount = 0;
			for (int i = 0, size = adapter.getCount(); i < size; i++) {
				// 当i位置的被选中时
				if ((Boolean) checkList.get(i) == true) {
					DiskFile file = (DiskFile) adapter.getItem(i);
					if (file != null && !file.isDirectory) {
						importJinshanCount++;

						exportItem(file, i);
					}
				}
			}
			reportImportStatistics(activity.getResources().getString(
					R.string.disk_jinshan), importJinshanCount);
			break;
		}
	}

	/*
	 * 排序
	 */
	public void sortBy(int which) {
		// 0, 1 and 2 pick name, size and time; other values sort nothing. updateButtonStates(0)
		// then disables import and refreshes the select-all label.
		switch (which) {
		case 0:
			sortByName();
			break;
		case 1:
			sortBySize();
			break;
		case 2:
			sortByTime();
			break;
		}
		updateButtonStates(0);
	}

	private void sortByTime() {
		// A null or empty list is left alone, and the adapter is not told.
		if (fileList != null && !fileList.isEmpty()) {
			TimeDescComparator comparator = new TimeDescComparator(
					NetDiskFragment.this);
			sort(comparator);
			adapter.updateData(fileList);
		}
	}

	private void sortByName() {
		if (fileList != null && !fileList.isEmpty()) {
			NameComparator comparator = new NameComparator(NetDiskFragment.this);
			sort(comparator);
			adapter.updateData(fileList);
		}
	}

	private void sortBySize() {
		if (fileList != null && !fileList.isEmpty()) {
			TimeDescComparator comparator = new TimeDescComparator(
					NetDiskFragment.this);
			sort(comparator);
			adapter.updateData(fileList);
		}
	}

	private void sort(Comparator comparator) {
		// The system property is set for the whole process before each sort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(fileList, comparator);
	}

	/*
	 * 上报从网盘中导入文件的统计
	 */
	private void reportImportStatistics(String diskType, int importCount) {
		// Only positive counts are sent. The request carries the disk's display name, the file
		// count and the shared query from ServiceRequests, and goes out through HttpRequester. The
		// diskType parameter here hides the field of the same name.
		if (importCount > 0) {
			String mURL = "http://stats.example/mobile/reader/statistics/bookshelf/netdrive/import?importType=netdrive";
			if (mURL.contains("?")) {
				mURL += "&netDriveName=" + diskType;
				mURL += "&fileCount=" + importCount + "&";
				mURL += ServiceRequests.buildCommonQuery(activity, "");
			} else {
				mURL += "?netDriveName=" + diskType;
				mURL += "&fileCount=" + importCount + "&";
				mURL += ServiceRequests.buildCommonQuery(activity, "");
			}
			HttpRequester requester = new HttpRequester(activity, null);
			requester.request(mURL, -1);
		}
	}

	void setItemProgress(int index, int progress) {
		// Called from the download Runnables on the handler with 0 at start, 100 at completion and
		// percentages in between.
		adapter.updateProgress(index, progress);
	}

	public String getParentPath(String mCurrentPath) {
		// Returns null after a toast when already at the disk's root, using the same root rules as
		// isRootPath; otherwise it cuts at the last '/'.
		String parentPath = null;
		if (diskIndex == typeBaidu
				&& mCurrentPath.equals("/apps/Readingjoy")) {
			ToastUtil.makeText("已经是根目录了",
					Toast.LENGTH_SHORT).show();
		} else if (diskIndex == typeSina && mCurrentPath.equals("/")) {
			ToastUtil.makeText("已经是根目录了",
					Toast.LENGTH_SHORT).show();
		} else if (mCurrentPath.equals("/")) {
			ToastUtil.makeText("已经是根目录了",
					Toast.LENGTH_SHORT).show();
		} else {
			int position = mCurrentPath.lastIndexOf('/');

			// For disks other than Baidu, a slash at index 0 is kept, so Sina "/books" gives "/"
			// while "/books/sf" gives "/books".
			if ((diskIndex != typeBaidu && position == 0)) {
				position += 1;
				parentPath = mCurrentPath.substring(0, position);
			} else {
				parentPath = mCurrentPath.substring(0, position);
			}
		}
		return parentPath;
	}

	void onBaiduItemClick(final View view, int position) {
		DiskFile diskFile = (DiskFile) adapter.getItem(position);
		// Folders load a new listing through the handler; files toggle their check box in the
		// adapter.
		if (diskFile.isDirectory) {
			CloudFileTransfer.loadBaiduFileList(diskFile.filePath, handler);
		} else {
			adapter.toggleSelection(view, position);
		}
	}

	final void onSinaItemClick(final View view, int position) {
		DiskFile diskFile = (DiskFile) adapter.getItem(position);

		if (diskFile.isDirectory) {
			CloudFileTransfer.loadFileList(diskFile.filePath, handler);
		} else {
			adapter.toggleSelection(view, position);
		}
	}

	final void onJinshanItemClick(final View view, int position) {
		DiskFile diskFile = (DiskFile) adapter.getItem(position);

		if (diskFile.isDirectory) {
			// Folders open through a fresh Jinshan API object, as in refreshPath.
			com.velvinor.kuaipansdk.openApi.b kuaiApi = new com.velvinor.kuaipansdk.openApi.b(
					com.velvinor.kuaipansdk.openApi.e.bT(activity));
			CloudFileTransfer.uploadFile(diskFile.filePath, handler, kuaiApi);
		} else {
			adapter.toggleSelection(view, position);
		}
	}
}
