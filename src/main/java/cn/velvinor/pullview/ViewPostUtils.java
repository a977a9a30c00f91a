package cn.velvinor.pullview;

import android.view.View;

public class ViewPostUtils {
	public static void postNextFrame(View view, Runnable r) {
		// 16 ms is about one frame at 60 frames per second.
		view.postDelayed(r, 16);
	}
}
