/*
 * Full-screen, translucent, title-less dialog fragment shown while a book downloads. It keeps the
 * book id across recreation, and its cancel and dismiss buttons get listeners that read that id
 * back from this fragment.
 */
package cn.velvinor.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class BookDownloadDialog extends DialogFragment {

	/**
	 * The button listeners read this field. Set it through setBookId before showing the dialog,
	 * because a fresh instance has no saved bundle to restore it from.
	 */
	String bookId;

	public void setBookId(String id) {
		bookId = id;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (bundle != null) {
			bookId = bundle.getString("bookId");
		}
		// The style has to be set here, before onCreateDialog builds the dialog, or it does not
		// apply.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bookId", bookId);
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		Dialog dialog = super.onCreateDialog(bundle);
		// Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested before any
		// content is added, and onCreateDialog runs before that happens.
		dialog.requestWindowFeature(1);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.book_download_layout, container, false);
		Button cancelButton = (Button) view.findViewById(R.id.reading_loading_cancel);
		Button dismissButton = (Button) view.findViewById(R.id.reading_loading_dismiss_check);
		cancelButton.setOnClickListener(new CancelDownloadListener(this));
		dismissButton.setOnClickListener(new DismissDownloadListener(this));
        // consume all touch events on the root view
		view.setOnTouchListener(new TouchConsumeListener(this));
		return view;
	}

}
