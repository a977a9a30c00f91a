package cn.velvinor.disk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;

/**
 * 网盘选择：百度网盘、新浪微盘、金山快盘。点选后登录（百度、快盘）或直接读取（微盘），
 * 读到的文件列表交给 NetDiskFragment 显示。
 */
public class DiskFragment extends BaseFragment {
	String accessToken;
	BaseAdapter adapter;
	com.baidu.b.g baiduClient = new com.baidu.b.g();
	ProgressDialog2 progressDialog;
	private TextView hintView;

	// CloudFileTransfer 的回复：789 开始读取，0/1/2（百度/微盘/快盘）为读到的列表
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 789) {
				return;
			}
			progressDialog.dismiss();
			if (msg.arg2 == 200 && msg.getData().getSerializable("fileinfoList") != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("diskFileList", msg.getData().getSerializable("fileinfoList"));
				bundle.putString("currentPath", msg.getData().getString("filepath"));
				bundle.putInt("diskIndex", msg.what);
				openFileList(bundle);
			} else {
				ToastUtil.makeText(R.string.disk_baidu_list_failed, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accessToken = ReadingJoyApp.iydSysConfig.getString("diskBaiduAccessToken", null);
		progressDialog = ProgressDialog2.create(activity, activity.getString(R.string.toast_diskdownloading), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.disk_fragment, container, false);
		view.setOnClickListener(new EmptyClickListener(this));
		hintView = (TextView) view.findViewById(R.id.disk_hint_text);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {
				getString(R.string.disk_baidu), getString(R.string.disk_sina), getString(R.string.disk_jinshan) });
		ListView listView = (ListView) view.findViewById(R.id.disk_list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				chooseDisk(position);
			}
		});
		updateHint();
		return view;
	}

	final void chooseDisk(int position) {
		switch (position) {
		case 0:
			if (accessToken == null) {
				new com.baidu.a.a().a(activity, "YOUR_BAIDU_API_KEY", new BaiduAuthListener(this));
			} else {
				syncBaiduFiles();
			}
			break;
		case 1:
			new ReloadListener(this).reload();
			break;
		case 2:
			com.velvinor.kuaipansdk.openApi.b client = new com.velvinor.kuaipansdk.openApi.b(
					com.velvinor.kuaipansdk.openApi.e.bT(activity));
			client.a(new KuaipanUploadCallback(this, client));
			break;
		default:
			break;
		}
	}

	final void updateHint() {
		if (hintView != null) {
			hintView.setText(accessToken == null ? getString(R.string.disk_choose_hint)
					: getString(R.string.disk_signed_in, getString(R.string.disk_baidu)));
		}
	}

	final void syncBaiduFiles() {
		progressDialog.startSpinner(progressDialog);
		progressDialog.show();
		new Thread(new BaiduFileLoader(this)).start();
	}

	com.baidu.b.g getBaiduClient() {
		baiduClient.setAccessToken(accessToken);
		return baiduClient;
	}

	// 可在后台线程调用
	final void showMessage(final int resId) {
		handler.post(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				ToastUtil.makeText(resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	final void openFileList(Bundle bundle) {
		activity.showIydFragment(NetDiskFragment.class, "disk_file_list_fragment", true, bundle);
	}

	// 网盘操作统计
	final void sendStatistics(String action, String diskName) {
		String url = "http://stats.example/mobile/reader/statistics/bookshelf/netdrive/" + action + "?netDriveName="
				+ diskName + "&" + ServiceRequests.buildCommonQuery(activity, "");
		new HttpRequester(activity, null).request(url, -1);
	}
}
