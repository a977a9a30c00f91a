/*
 * Hands out up to two full-page RGB_565 bitmaps wrapped in PageLayout, kept in a static two-slot
 * array. All slots share one size. An obtain with a different width or height first recycles every
 * bitmap. A slot is reused only while its bitmap is alive and not marked in use.
 */
package cn.velvinor.app;

import android.graphics.Bitmap;

import cn.velvinor.webreader.reader.PageLayout;

public class BitmapPool {
	private static PageLayout[] pool = new PageLayout[2];
	private static int width;
	private static int height;
	
	public static void recycleAll() {
		int i = 0;
		for (PageLayout pl : pool) {
			if (pl != null) {
				if (pl.bitmap != null) {
					pl.bitmap.recycle();
					pl.bitmap = null;
					pool[i] = null;
				}
			}
			i++;
		}
	}
	
	// 返回空闲的页面缓存；全部占用时返回null
	public static PageLayout obtain(int width, int height) {
		// Must run before the two assignments below, since setSize compares against the previous
		// size.
		setSize(width, height);
		BitmapPool.width = width;
		BitmapPool.height = height;
		int i = 0;
		for (PageLayout pl : pool) {
			if ((pl!=null && pl.bitmap!=null) && !pl.bitmap.isRecycled() && !pl.inUse) {
				pl.inUse = true;
				return pl;
			} else if (pl == null || pl.bitmap == null || pl.bitmap.isRecycled()) {
				PageLayout p = new PageLayout();
				p.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				p.inUse = true;
				pool[i] = p;
				return p;
			}
			i++;
		}

		// Both slots hold live bitmaps that are marked in use.
		return null;
	}
	
	private static void setSize(int width, int height) {
		if (width != BitmapPool.width || height != BitmapPool.height) {
			recycleAll();
		}
	}
}
