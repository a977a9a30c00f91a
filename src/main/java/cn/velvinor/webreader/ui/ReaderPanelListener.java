/*
 * Implements the reader's MenuBar callbacks by swapping the menu panel and status panel, so
 * exactly one of the two is visible; INVISIBLE keeps each panel's layout space.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

import cn.velvinor.webreader.reader.MenuBar;

public class ReaderPanelListener implements MenuBar {
	private WebReaderActivity activity;
	
	public ReaderPanelListener(WebReaderActivity readerActivity) {
		this.activity = readerActivity;
	}

	@Override
	public void showPanel() {
		activity.menuPanel.setVisibility(View.VISIBLE);
        activity.statusPanel.setVisibility(View.INVISIBLE);
	}

	@Override
	public void hidePanel() {
		activity.menuPanel.setVisibility(View.INVISIBLE);
        activity.statusPanel.setVisibility(View.VISIBLE);
	}
}
