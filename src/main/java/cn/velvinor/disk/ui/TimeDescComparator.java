package cn.velvinor.disk.ui;

import cn.velvinor.filescan.DiskFile;

import java.util.Comparator;

/**
 * 目录在前，再按修改时间从晚到早。
 */
class TimeDescComparator implements Comparator {
	final NetDiskFragment fragment;

	TimeDescComparator(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public int compare(Object o1, Object o2) {
		DiskFile a = (DiskFile) o1;
		DiskFile b = (DiskFile) o2;
		if (a.isDirectory != b.isDirectory) {
			return a.isDirectory ? -1 : 1;
		}
		return a.modifiedTime > b.modifiedTime ? -1 : (a.modifiedTime == b.modifiedTime ? 0 : 1);
	}
}
