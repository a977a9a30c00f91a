/*
 * Fragment menu for choosing the reader's background picture, font and background colours and a
 * soften level. onCreateView reads the current values from iydSysConfig into fields, stages a
 * temporary copy of the custom background image and wires the listeners, which call back into
 * copyFile, saveSoftenImage, setSoftenPercent and applyBackground. The static current points at
 * the instance between onCreateView and onDestroy. dpToPx and the listeners use webReaderActivity,
 * which is set only when the host activity is a WebReaderActivity.
 */
package cn.velvinor.webreader.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.BitmapUtils;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BgSettingMenu extends BaseFragment {

	private ImageButton picButton;

	private Button fontColorButton;
	private Button backColorButton;
	private LinearLayout menuLayout;
	WebReaderActivity webReaderActivity;

	/**
	 * Background colour captured at creation; the save listener writes it back to
	 * ReaderTheme.bgColor.
	 */
	int savedBackColor;
	/**
	 * backId, isSet, fontColor and usePicBg mirror the config keys of the same names and are
	 * written back by the save listener.
	 */
	int backId;
	boolean isSet;
	int fontColor;
	boolean usePicBg;
	/**
	 * Static soften level captured when the view is created; the reset listener restores both the
	 * config value and the seek bar to it.
	 */
	static int savedSoftenPercent = 0;

	/**
	 * Set when a view is created and cleared in onDestroy.
	 */
	public static BgSettingMenu current = null;

	/**
	 * Writes the bitmap as PNG at quality 100; failures are printed or swallowed, so callers get
	 * no signal when the file is not written.
	 */
	private static void saveBitmap(File f, Bitmap bitmap) {

		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when the copy completes; a missing source, null or empty dst, a parent
	 * directory that cannot be created, or any IO error yields false.
	 */
	final boolean copyFile(String src, String dst) {
		File srcFile = new File(src);
		boolean result = false;
		if (!srcFile.exists() || dst == null || dst.equals("")) {
			return result;
		}
		File dstFile = new File(dst);
		// Only the immediate parent is created (mkdir, not mkdirs), so a deeper missing path
		// returns false.
		if (!dstFile.getParentFile().exists()) {
			result = dstFile.getParentFile().mkdir();
			if (!result) {
				return false;
			}
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(dstFile);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read reports end of stream.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			// Runs on success and failure alike; closing a stream that was already closed above
			// has no effect.
			closeQuietly(in);
			closeQuietly(out);
		}
		return result;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Stores the level under softenPercent; getSoftenPercent reads it back with 100 as the default
	 * when unset.
	 */
	final void setSoftenPercent(int percent) {
		ReadingJoyApp.iydSysConfig.putInt("softenPercent",percent);
	}

	private int getSoftenPercent() {
		return ReadingJoyApp.iydSysConfig.getInt("softenPercent",100);
	}

	/**
	 * The result goes to the host activity's onActivityResult with request code 22, not to this
	 * fragment; any exception, such as no app handling ACTION_PICK, is swallowed.
	 */
	final void pickImage() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 22);

		} catch (Exception e) {
			
		}

	}

	/**
	 * Only when isPicBg is set: loads the custom background through
	 * ReaderTheme.loadBackgroundBitmap, deletes every file ending in soft.png from the image's
	 * directory, and writes the bitmap to a new file. Returns that file's absolute path, or null
	 * when there is no picture background, the bitmap did not load, or the source file is missing.
	 */
	final String saveSoftenImage() {
		String result = null;
		if (ReadingJoyApp.iydSysConfig.getBoolean("isPicBg",false)) {
			Bitmap bg = ReaderTheme.loadBackgroundBitmap(activity,
					AppStoragePaths.customBgImageFile, true);
			if (bg != null) {
				File picFile = new File(AppStoragePaths.customBgImageFile);
				if (picFile.exists()) {
					for (File f : picFile.getParentFile().listFiles()) {
						if (f.getName().endsWith("soft.png")) {
							f.delete();
						}
					}
					// The name drops the last four characters of the source path and appends the
					// current milliseconds plus soft.png, so bg.jpg at time 123 gives
					// bg123soft.png and each call makes a new name.
					File softPicFile = new File(
							AppStoragePaths.customBgImageFile.substring(
									0,
									AppStoragePaths.customBgImageFile
											.length() - 4)
									+ System.currentTimeMillis() + "soft.png");
					saveBitmap(softPicFile, bg);
					result = softPicFile.getAbsolutePath();
				}
			}
		}
		return result;
	}

	/**
	 * Refreshes the preview buttons from config: with isPicBg set and needDraw true the picture
	 * button shows a thumbnail of the custom image and the softened copy is regenerated; with
	 * isPicBg false it shows the default pick icon. The colour buttons take fontColor and
	 * ReaderTheme.bgColor.
	 */
	public void applyBackground(boolean needDraw) {
		if (ReadingJoyApp.iydSysConfig.getBoolean("isPicBg",false)) {

			if (needDraw) {
				// The size argument is the product of two 28dp conversions, for example 56 × 56 =
				// 3136 at density 2.
				picButton
						.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
								.decodeSampledFile(
										AppStoragePaths.customBgImageFile,
										-1, dpToPx(28.0F) * dpToPx(28.0F))));
				saveSoftenImage();
			}

		} else {
			picButton.setBackgroundResource(R.drawable.pickpic_button);
		}
		int font = ReadingJoyApp.iydSysConfig.getInt("fontColor",0);
		fontColorButton.setBackgroundColor(font);
		backColorButton.setBackgroundColor(ReaderTheme.bgColor);
		backColorButton.setText("");
	}

	/**
	 * Rounds to the nearest pixel: 28dp at density 1.5 gives 28 × 1.5 + 0.5 = 42.5, truncated to
	 * 42.
	 */
	public int dpToPx(float dp) {
		final float scale = webReaderActivity.getResources()
				.getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before the host check, so current is non-null even when no view is returned.
		current = this;
		if (activity instanceof WebReaderActivity) {
			webReaderActivity = (WebReaderActivity) activity;
			// Captured before any listener can change the stored level, so the reset button can
			// restore it.
			savedSoftenPercent = getSoftenPercent();

			View v = activity.getLayoutInflater().inflate(R.layout.bg_menu, null);

			picButton = (ImageButton) v.findViewById(R.id.bg_pic_button);
			picButton.setOnClickListener(new PickImageClickListener(this));
			Button save = (Button) v.findViewById(R.id.b_save);
			save.setOnClickListener(new SaveSettingsClickListener(this));
			savedBackColor = ReaderTheme.bgColor;
			usePicBg = ReadingJoyApp.iydSysConfig.getBoolean("isPicBg",false);
			isSet = ReadingJoyApp.iydSysConfig.getBoolean("isSet",false);
			backId = ReadingJoyApp.iydSysConfig.getInt("backId",1);
			fontColor = ReadingJoyApp.iydSysConfig.getInt("fontColor", 0);

			// A saved picture background (backId 9 with isPicBg) is copied to the temporary path;
			// otherwise any stale temporary file is removed, which keeps the save listener from
			// copying it back.
			if (backId == 9 && usePicBg) {
				copyFile(AppStoragePaths.customBgImageFile,
						AppStoragePaths.tmpCustomBgImageFile);
			} else {

				File f = new File(AppStoragePaths.tmpCustomBgImageFile);

				if (f.exists()) {
					f.delete();
				}
			}

			Button rgb = (Button) v.findViewById(R.id.soft_r);
			SeekBar seek = (SeekBar) v.findViewById(R.id.soften_seek_bar);
			// The bar runs from 0 to 255 and starts at the stored level; the reset button stays
			// disabled until the user releases the bar.
			seek.setMax(255);
			seek.setProgress(0);
			rgb.setEnabled(false);
			int pro = getSoftenPercent();
			seek.setProgress(pro);
			seek.setOnSeekBarChangeListener(new SoftenSeekBarListener(this, seek, rgb));
			rgb.setOnClickListener(new SoftenResetClickListener(this, seek, rgb));

			fontColorButton = (Button) v.findViewById(R.id.font_chooserGB);
			backColorButton = (Button) v.findViewById(R.id.back_chooserGB);
			menuLayout = (LinearLayout) v
					.findViewById(R.id.menu_font_background);
			// Measured with 0 specs (UNSPECIFIED) so the layout has a size before it is laid out.
			menuLayout.measure(0, 0);
			applyBackground(true);

			v.setOnTouchListener(new BackStackTouchListener(this));
			return v;
		}
		// No view when the host is not a WebReaderActivity.
		return null;
	}

	@Override
	public void onDestroy() {
		current = null;
		super.onDestroy();
	}

}
