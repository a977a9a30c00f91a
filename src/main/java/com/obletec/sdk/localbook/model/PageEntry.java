package com.obletec.sdk.localbook.model;

/** Where one page's data lies in a .meb file, and how it is stored (compressed, encrypted, key). */
public class PageEntry {
	public int compressed;
	public int encrypted;
	public String keyId;
	public int offset;
	public int length;
	public int nameLength;
	public String src;
}
