package com.obletec.sdk.localbook.model;

/** One block of a .meb file's index and, once parsed, its page entries. */
public class ParseBlock {
	public int id;
	public int offset;
	public int size;
	public int count;
	public PageEntry[] entries;
}
