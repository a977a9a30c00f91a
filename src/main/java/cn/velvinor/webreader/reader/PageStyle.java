package cn.velvinor.webreader.reader;

/** Text style of the pages: margins and spacing (setting levels), font, zoom, colours. */
public class PageStyle {
	public int marginLeft;
	public int marginTop;
	public int marginRight;
	public int marginBottom;
	public int lineSpacing;
	public int paragraphSpacing;
	public String fontUrl;
	public float textZoom = 13;
	public int fontColor = 0xff000000;
	public BackgroundImage background;
}
