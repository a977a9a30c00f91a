package cn.velvinor.disk.ui;

import cn.velvinor.filescan.DiskFile;

import java.util.Comparator;

/**
 * 目录在前，再按文件名排序。
 */
class NameComparator implements Comparator {
	final NetDiskFragment fragment;

	NameComparator(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public int compare(Object o1, Object o2) {
		DiskFile a = (DiskFile) o1;
		DiskFile b = (DiskFile) o2;
		if (a.isDirectory != b.isDirectory) {
			return a.isDirectory ? -1 : 1;
		}
		return String.valueOf(a.fileName).compareToIgnoreCase(String.valueOf(b.fileName));
	}
}
