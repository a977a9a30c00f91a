package com.obletec.sdk.startup;

import android.content.Context;

import com.obletec.sdk.util.StorageUtil;

/** Prepares what the SDK keeps on the device, in the app and in its HTTP service. */
public class SdkInitializer {

	public static void init(Context context) {
		StorageUtil.init(context);
	}
}
