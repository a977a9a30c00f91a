/*
 * Reports whether external storage is mounted and, when it is, the free bytes in the directory
 * from DeviceInfo.getStorageDir; it returns 0 when storage is not mounted.
 */
package cn.velvinor.tabview.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import cn.velvinor.service.iydsys.DeviceInfo;

import java.io.File;

public class StorageUtils {

	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	public static long getAvailableStorageSize(Context context) {
		long availableSize = 0;
		if (isExternalStorageMounted()) {
			File path = DeviceInfo.getStorageDir(context);
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			// Example: 4096-byte blocks times 1000 available blocks gives 4,096,000 bytes,
			// multiplied in long arithmetic.
			availableSize = blockSize * availableBlocks;
		}

		return availableSize;
	}
}
