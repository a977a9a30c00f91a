// Stand-in for the Sina VDisk SDK: Entry, the metadata of a file or folder (bzr = folder contents).
package com.d.b;

import java.util.List;

public class f {
	public boolean bib;
	public String sI;
	public String md5;
	public String bzi;
	public String size;
	public List bzr;

	/** fileName: the last part of the path. */
	public String IJ() {
		int slash = sI == null ? -1 : sI.lastIndexOf('/');
		return slash < 0 ? sI : sI.substring(slash + 1);
	}
}
