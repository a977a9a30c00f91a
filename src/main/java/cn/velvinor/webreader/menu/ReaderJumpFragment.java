package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.webreader.model.ChapterItem;
import cn.velvinor.webreader.reader.ReaderInfo;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.List;

/**
 * Jump menu of the web reader: the bar runs over the book's chapters; the label names the chapter
 * under the bar, and OK opens it.
 */
public class ReaderJumpFragment extends BaseFragment {
	private SeekBar bar;
	private TextView label;
	private List chapters;
	WebReaderActivity readerActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!(activity instanceof WebReaderActivity)) {
			return null;
		}
		readerActivity = (WebReaderActivity) activity;
		chapters = readerActivity.readerView.getChapterList();
		View view = inflater.inflate(R.layout.web_reader_jump, container, false);
		bar = (SeekBar) view.findViewById(R.id.web_reader_jump_seekbar);
		label = (TextView) view.findViewById(R.id.web_reader_jump_label);
		int count = chapters == null ? 0 : chapters.size();
		bar.setMax(Math.max(0, count - 1));
		bar.setProgress(currentIndex());
		showLabel(bar.getProgress());
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showLabel(progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		view.findViewById(R.id.web_reader_jump_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpTo(bar.getProgress());
				if (getHostFragmentManager() != null)
					getHostFragmentManager().popBackStack();
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && getHostFragmentManager() != null)
					getHostFragmentManager().popBackStack();
				return true;
			}
		});
		return view;
	}

	private int currentIndex() {
		ReaderInfo mark = readerActivity.readerView.getCurrentMark();
		if (chapters == null || mark == null)
			return 0;
		for (int i = 0; i < chapters.size(); i++) {
			if (((ChapterItem) chapters.get(i)).chapterId.equals(mark.getChapterId()))
				return i;
		}
		return 0;
	}

	private void showLabel(int index) {
		if (chapters != null && index < chapters.size()) {
			ChapterItem item = (ChapterItem) chapters.get(index);
			label.setText((index + 1) + "/" + chapters.size() + "  " + item.label);
		}
	}

	/** Opens the chapter at index from its start. */
	final void jumpTo(int index) {
		if (chapters == null || index >= chapters.size())
			return;
		ReaderInfo mark = new ReaderInfo();
		mark.setBookId(readerActivity.readerView.getCurrentId());
		mark.setChapterId(((ChapterItem) chapters.get(index)).chapterId);
		readerActivity.readerView.setPendingChapter(mark);
		readerActivity.readerView.openBookmark(mark);
	}
}
