// Stand-in for the Sina VDisk SDK (Dropbox API style): the API's exception.
package com.d.b.a;

public class c extends Exception {
	public c(String message) {
		super(message);
	}
}
