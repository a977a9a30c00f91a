// Stand-in for the Sina Weibo SDK: the common part of a shared object.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
	public String description;
}
