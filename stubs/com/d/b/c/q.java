// Stand-in for the Sina VDisk SDK: AccessType (the app's own folder or the whole disk).
package com.d.b.c;

public enum q {
	APP_FOLDER, VDISK
}
