package cn.velvinor.mupdf;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;

/**
 * The PDF reader, opened with ACTION_VIEW and the file as data. Shows one page at a time with the
 * page number and page count; the buttons move between pages, and the page read last is kept per
 * file. The statics let the reader menu reach the open document.
 */
public class MuPDFActivity extends IydBaseActivity {
	public static MuPDFActivity instance;
	public static MuPDFCore core;
	public static DocView mDocView;
	public static String pdfPath;
	private TextView pageLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		pdfPath = data == null ? null : data.getPath();
		try {
			core = new MuPDFCore(pdfPath);
		} catch (Exception e) {
			core = null;
			ToastUtil.makeText("无法打开此PDF文件", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		instance = this;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		mDocView = new DocView(this, core);
		scroll.addView(mDocView);
		root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button prev = new Button(this);
		prev.setText("上一页");
		prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPage(mDocView.getDisplayedViewIndex() - 1);
			}
		});
		pageLabel = new TextView(this);
		pageLabel.setGravity(Gravity.CENTER);
		Button next = new Button(this);
		next.setText("下一页");
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPage(mDocView.getDisplayedViewIndex() + 1);
			}
		});
		bar.addView(prev, new LinearLayout.LayoutParams(0, -2, 1f));
		bar.addView(pageLabel, new LinearLayout.LayoutParams(0, -2, 1f));
		bar.addView(next, new LinearLayout.LayoutParams(0, -2, 1f));
		root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
		setContentView(root);
		showPage(ReadingJoyApp.iydSysConfig.getInt("pdf_page_" + pdfPath, 0));
	}

	/** Shows page index (0-based) when it lies in the document, with "page/count" below it. */
	public void showPage(int index) {
		if (index < 0 || index >= core.countPages())
			return;
		mDocView.setDisplayedViewIndex(index);
		pageLabel.setText((index + 1) + "/" + core.countPages());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (core != null && mDocView != null)
			ReadingJoyApp.iydSysConfig.putInt("pdf_page_" + pdfPath, mDocView.getDisplayedViewIndex());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
			if (core != null)
				core.onDestroy();
			core = null;
			mDocView = null;
		}
	}
}
