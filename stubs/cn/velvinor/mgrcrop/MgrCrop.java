// Stand-in for the cover-crop module: lets the user pick an image, crops it to cover proportions and
// saves it as a JPEG at outPath; the caller gets "outPath" and "isMember" back in onActivityResult.
package cn.velvinor.mgrcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;

public class MgrCrop extends Activity {
	static final int REQUEST_PICK = 1;
	/** Covers are 3:4, width to height. */
	static final float COVER_RATIO = 0.75f;

	public static void startCrop(Activity activity, int requestCode, String outPath, String srcPath, boolean isMember) {
		Intent intent = new Intent(activity, MgrCrop.class);
		intent.putExtra("outPath", outPath);
		intent.putExtra("srcPath", srcPath);
		intent.putExtra("isMember", isMember);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String srcPath = getIntent().getStringExtra("srcPath");
		if (srcPath != null) {
			finishWith(BitmapFactory.decodeFile(srcPath));
		} else if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap picked = null;
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				picked = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finishWith(picked);
	}

	private void finishWith(Bitmap source) {
		String outPath = getIntent().getStringExtra("outPath");
		if (source == null || !save(crop(source), outPath)) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			result.putExtra("outPath", outPath);
			result.putExtra("isMember", getIntent().getBooleanExtra("isMember", false));
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/** The largest centred 3:4 part of the image. */
	static Bitmap crop(Bitmap source) {
		int w = source.getWidth(), h = source.getHeight();
		int cw = Math.min(w, (int) (h * COVER_RATIO));
		int ch = Math.min(h, (int) (cw / COVER_RATIO));
		return Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
	}

	private static boolean save(Bitmap bitmap, String outPath) {
		try {
			FileOutputStream out = new FileOutputStream(outPath);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
