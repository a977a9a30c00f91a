/*
 * Background thread that acts on its mode. Mode 1 registers it with ResourceManager; mode 2
 * fetches keys through KeyManager. Key errors come back to its own handleError, which ignores
 * every code.
 */
package com.obletec.sdk.localbook;

import com.obletec.sdk.core.KeyManager;
import com.obletec.sdk.core.ResourceManager;
import com.obletec.sdk.localbook.callback.ErrorCallback;
import com.obletec.sdk.util.StringUtils;

public class ParseThread extends Thread implements ErrorCallback {
	private String path;
	private String[] extraPaths;
	private int mode = 0;

	public ParseThread(String filePath, String altPath, String ext, int mode) {
		super();

		// Book types 1 and 3 use filePath and types 2 and 6 use altPath; any other type leaves
		// path null.
		switch (StringUtils.getBookType(ext)) {
		case 1:
		case 3:
			path = filePath;
			break;
		case 2:
		case 6:
			path = altPath;
			break;
		default:

		}

		this.mode = mode;

	}

	public void run() {
		switch (mode) {
		case 1:
			registerSelf();
			break;
		case 2:

			// A nonempty path takes precedence over extraPaths.
			if (!StringUtils.isEmpty(path)) {
				KeyManager.fetchKey(path, this);
			} else if (extraPaths != null) {
				for (int i = 0; i < extraPaths.length; i++) {
					if (!StringUtils.isEmpty(extraPaths[i])) {
						KeyManager.fetchKey(extraPaths[i], this);
					}

				}
			}
			break;
		default:

		}

		super.run();
	}

	private void registerSelf() {
		try {
			ResourceManager.getInstance().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleError(int code) {

	}

	public void destroy() {
	}
}
