package cn.velvinor.iyd.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ReaderActivity;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterData;

import java.io.File;
import java.util.List;

/**
 * Jump to a position: the bar runs over the book in percent. A txt book moves to that share of
 * its bytes, an iyd2 book to that share of its chapters.
 */
public class JumpFragment extends BaseFragment {
	private SeekBar bar;
	private TextView label;
	BookView bookView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getActivity() == null) {
			return null;
		}
		bookView = ((ReaderActivity) getActivity()).getBookView();
		View view = inflater.inflate(R.layout.reader_jump, container, false);
		bar = (SeekBar) view.findViewById(R.id.reader_jump_seekbar);
		label = (TextView) view.findViewById(R.id.reader_jump_percent);
		bar.setMax(100);
		bar.setProgress(currentPercent());
		label.setText(currentPercent() + "%");
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				label.setText(progress + "%");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		view.findViewById(R.id.reader_jump_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpTo(bar.getProgress());
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
				return true;
			}
		});
		return view;
	}

	private int currentPercent() {
		ChapterData position = bookView.getReadingPosition();
		if (bookView.isStoreBook()) {
			List chapters = bookView.getChapterList();
			return chapters.size() > 1 ? position.chapterIndex * 100 / (chapters.size() - 1) : 0;
		}
		return position.length > 0 ? (int) (position.point * 100 / position.length) : 0;
	}

	final void jumpTo(int percent) {
		if (bookView.isStoreBook()) {
			List chapters = bookView.getChapterList();
			if (chapters.size() > 0) {
				int index = percent * (chapters.size() - 1) / 100;
				bookView.gotoChapter(((com.velvinor.readeriyd.ChapterInfo2) chapters.get(index)).chapterId);
			}
		} else {
			long length = new File(bookView.filePath).length();
			bookView.gotoPosition(null, length * percent / 100);
		}
	}
}
