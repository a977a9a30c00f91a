package cn.velvinor.webreader.reader;

/** The reader's menu panel, shown and hidden by taps on the page. */
public interface MenuBar {
	void showPanel();

	void hidePanel();
}
