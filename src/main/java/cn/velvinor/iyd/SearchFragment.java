package cn.velvinor.iyd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.service.chapter.BookSearcher;
import cn.velvinor.service.chapter.SearchResult;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Search in the open book through BookSearcher. A txt book is searched in its file (mode 2); an
 * iyd2 book chapter by chapter, decoded (mode 0, with the book's work dir) or plain (mode 1).
 * Tapping a hit moves the reader there.
 */
public class SearchFragment extends BaseFragment {
	private EditText input;
	private ArrayAdapter adapter;
	private final List hits = new ArrayList();
	BookView bookView;
	int workDir;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && adapter != null) {
				hits.clear();
				adapter.clear();
				if (BookSearcher.results != null) {
					hits.addAll(BookSearcher.results);
					for (int i = 0; i < hits.size(); i++) {
						adapter.add(((SearchResult) hits.get(i)).text);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	final void search(String keyword) {
		ReaderActivity reader = (ReaderActivity) getActivity();
		int mode = !bookView.isStoreBook() ? 2 : bookView.isSpecialBook() ? 1 : 0;
		BookSearcher.startSearch(reader, mode, keyword, handler, workDir);
	}

	/**
	 * Offsets run across the whole book; in an iyd2 book each chapter takes its file size plus
	 * one, as BookSearcher counts them.
	 */
	final void open(SearchResult hit) {
		if (!bookView.isStoreBook()) {
			bookView.gotoPosition(null, hit.offset);
			return;
		}
		long start = 0;
		List chapters = bookView.getChapterList();
		for (int i = 0; i < chapters.size(); i++) {
			ChapterInfo2 info = (ChapterInfo2) chapters.get(i);
			long size = new File(BookView.getStorageDir(new File(bookView.filePath)), info.fileName + ".iyd2").length() + 1;
			if (hit.offset < start + size) {
				bookView.gotoPosition(info.chapterId, hit.offset - start);
				return;
			}
			start += size;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getActivity() == null) {
			return null;
		}
		bookView = ((ReaderActivity) getActivity()).getBookView();
		if (getArguments() != null) {
			workDir = getArguments().getInt("work_dir");
		}
		View view = inflater.inflate(R.layout.reader_search, container, false);
		input = (EditText) view.findViewById(R.id.reader_search_input);
		ListView list = (ListView) view.findViewById(R.id.reader_search_list);
		adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, new ArrayList());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				open((SearchResult) hits.get(position));
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		view.findViewById(R.id.reader_search_go).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search(input.getText().toString().trim());
			}
		});
		return view;
	}
}
