package cn.velvinor.mupdf;

/** The outline of the open PDF, kept between the menu and the table of contents. */
public class OutlineActivityData {
	private static OutlineActivityData singleton;
	public OutlineItem items[];

	public static synchronized OutlineActivityData get() {
		if (singleton == null)
			singleton = new OutlineActivityData();
		return singleton;
	}
}
