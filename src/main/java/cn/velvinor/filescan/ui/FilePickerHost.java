package cn.velvinor.filescan.ui;

/**
 * The local-import page: its scan can be watched and cancelled, and told to redraw its count.
 */
public interface FilePickerHost extends LoadingCancelListener {
	public void updateProgress(int resultCode);
}
