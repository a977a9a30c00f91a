package cn.velvinor.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * "Book download failed" panel: retry shows the waiting screen, close or a touch outside the
 * buttons dismisses it.
 */
public class BookDialog extends DialogFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.book_download_fail, container, false);
		view.setOnTouchListener(new DismissTouchListener(this));
		view.findViewById(R.id.download_fail_retry).setOnClickListener(new ShowWaitingClick(this));
		view.findViewById(R.id.download_fail_close).setOnClickListener(new DismissClickListener(this));
		return view;
	}
}
