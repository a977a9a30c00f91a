package cn.velvinor.service.util;

import android.content.Context;

public class DisplayUtils {

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
