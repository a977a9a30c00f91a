/*
 * A save button handler for a text-input dialog. It stores the entered text as a tag for the
 * host's current id, then redraws the book view.
 */
package cn.velvinor.iyd.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.provider.sync.FileCacheManager;
import cn.velvinor.ui.ConfirmDialog2;
import cn.velvinor.ui.ToastUtil;

class SaveInputClick implements View.OnClickListener {
	final ReaderPopupMenu host;
	private final EditText input;
	private final ConfirmDialog2 dialog;

	SaveInputClick(ReaderPopupMenu host, EditText input, ConfirmDialog2 dialog) {
		this.host = host;
		this.input = input;
		this.dialog = dialog;
	}

	public void onClick(View v) {

		// Empty input only shows a toast, so the dialog stays open for another try.
		if (TextUtils.isEmpty(input.getText().toString())) {
			ToastUtil.makeText(2131362377, 0).show();
		} else {
			dialog.dismiss();
			// Read mode 1 stores the tag through FileCacheManager; every other mode uses
			// BookmarkDatabase. Both are keyed by host.id.
			if (host.getReadMode() == 1) {
				FileCacheManager.getInstance().setTag(host.id,
						input.getText().toString());

			} else {
				BookmarkDatabase.getInstance().setTag(host.id,
						input.getText().toString());
			}
			// refresh(true) rebuilds the page so the new tag shows. postInvalidate then schedules
			// the redraw from any thread.
			host.bookView.refresh(true);
			host.bookView.postInvalidate();
		}
	}
}
