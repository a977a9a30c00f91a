/*
 * Static helpers that cut bitmap memory use: they pick a decode sample size from an image's
 * bounds, decode a file in two passes with that size, and rewrite every pixel's alpha.
 * decodeSampledFile reads the bounds into the options, then calculateInSampleSize runs
 * computeSampleSize and rounds its result. An OutOfMemoryError while decoding or copying pixels is
 * caught and gives a null result.
 */
package cn.velvinor.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// reqWidth is passed as the minimum side length and reqHeight as the cap on pixel count;
		// -1 in either one disables that limit.
		int sampleSize = computeSampleSize(options, reqWidth, reqHeight);

		int roundedSampleSize;
		// A result up to 8 rounds up to the next power of two (6 becomes 8, 3 becomes 4), and a
		// result of 0 or below stays 1. A larger result rounds up to a multiple of 8, so 13
		// becomes 16.
		if (sampleSize <= 8) {
			roundedSampleSize = 1;
			while (roundedSampleSize < sampleSize) {
				roundedSampleSize <<= 1;
			}
		} else {
			roundedSampleSize = (sampleSize + 7) / 8 * 8;
		}

		return roundedSampleSize;
	}

	public static Bitmap setBitmapAlpha(Bitmap sourceImg, int number) {
		if (sourceImg == null)
			return null;
		Bitmap argbBitmap = null;
		try {
		int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
		sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(),
				sourceImg.getHeight());// 获得图片的ARGB值
		// Inverted, so number 0 gives alpha 255 (opaque) and 255 gives alpha 0. The range 0..255
		// is assumed, since only then does the shifted value fit the alpha byte.
		number = 255 - number;
		for (int i = 0; i < argb.length; i++) {
			argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);// 替换alpha通道的值
		}
		// ARGB_4444 keeps 4 bits per channel, so the copied colors and alpha are quantized.
		argbBitmap = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(),
				Bitmap.Config.ARGB_4444);
		argbBitmap.setPixels(argb, 0, argbBitmap.getWidth(), 0, 0, sourceImg.getWidth(),
				sourceImg.getHeight());
		} catch (OutOfMemoryError e) {
			System.gc();
			argbBitmap = null;
		}
		return argbBitmap;
	}

	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor that brings the pixel count under the cap, and
		// upperBound is the largest that keeps both sides at least minSideLength. For 4000x3000
		// with cap 480000 and side 500: ceil(sqrt(25)) = 5 and min(8, 6) = 6.
		int lowerBound = (maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels)));
		int upperBound = (minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength)));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// When both limits are given, upperBound wins, so the example above returns 6, which the
		// caller rounds to 8.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static Bitmap decodeSampledFile(String filePath, int imageWidth, int imageHeight) {
		Bitmap result = null;
		if (filePath != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();

				// set up the options to decode the file 1st.
				options.inJustDecodeBounds = true;
				// This pass only fills options.outWidth and outHeight and allocates no pixels; the
				// sample size must be set from them before the second decode.
				BitmapFactory.decodeFile(filePath, options);

				// compute the correct sample size.
				options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
				// set up the options to decode the file real.
				options.inJustDecodeBounds = false;
				result = BitmapFactory.decodeFile(filePath, options);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
		return result;
	}
}
