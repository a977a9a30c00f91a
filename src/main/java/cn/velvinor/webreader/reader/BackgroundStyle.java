package cn.velvinor.webreader.reader;

/** Background of the page view: a preset drawable, a custom image softened by a percent, or a colour. */
public class BackgroundStyle {
	public int presetBackground;
	public String imagePath;
	public int softenPercent;
	public int color = 0xffffffff;
}
