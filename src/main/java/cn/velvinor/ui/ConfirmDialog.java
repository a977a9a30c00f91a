package cn.velvinor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A title, a message and confirm / cancel buttons; confirm calls onConfirm.
 */
public abstract class ConfirmDialog implements DialogInterface.OnClickListener {
	protected Context mContext;
	private String title;
	private String message;

	public ConfirmDialog(Context context) {
		this.mContext = context;
	}

	public abstract void onConfirm();

	public void setTitleAndMessage(String title, String message) {
		this.title = title;
		this.message = message;
	}

	/** Shows the dialog over the screen the anchor belongs to. */
	public void showAt(View anchor, int offset) {
		new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.confirm, this).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		onConfirm();
	}
}
