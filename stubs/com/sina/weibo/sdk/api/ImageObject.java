// Stand-in for the Sina Weibo SDK: a shared image file.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
	public String imagePath;
}
