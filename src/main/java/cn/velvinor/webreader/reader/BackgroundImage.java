package cn.velvinor.webreader.reader;

/** Page background as the page file takes it: an image URL (with a soften percent) or a colour. */
public class BackgroundImage {
	public String url;
	public int softenPercent;
	public int color;

	public BackgroundImage(String url, int softenPercent) {
		this.url = url;
		this.softenPercent = softenPercent;
	}

	public BackgroundImage(int color) {
		this.color = color;
	}

	/** CSS value of the background. */
	public String toCss() {
		if (url != null)
			return "url('" + (url.startsWith("/") ? "file://" + url : url) + "')";
		return String.format("#%06x", color & 0xffffff);
	}
}
