// Stand-in for the Baidu PCS SDK: one file of a listing (sI path, bib directory, bhY mtime, size).
package com.baidu.b;

public class d {
	public String sI;
	public boolean bib;
	public long bhY;
	public long size;
}
