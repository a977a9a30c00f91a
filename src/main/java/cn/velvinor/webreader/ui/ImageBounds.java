/*
 * Stores four image edge coordinates for an owning view, each initialised to -1.
 */
package cn.velvinor.webreader.ui;

/**
 * 记录图片的范围
 * 
 */
class ImageBounds {
	final ZoomImageView owner;
	int left, right, top, bottom;

	ImageBounds(ZoomImageView owner) {
		this.owner = owner;
		left = right = top = bottom = -1;
	}
}
