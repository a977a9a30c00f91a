// Stand-in for the Kuaipan SDK: one file of a folder listing (xr directory, xz sha1, bkp modified
// time, xq size in bytes as text).
package com.velvinor.kuaipansdk.a;

import java.io.Serializable;

public class a_2 implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean xr;
	public String filePath;
	public String xz;
	public String fileName;
	public String bkp;
	public String xq;
}
