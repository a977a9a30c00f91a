package com.obletec.sdk.core;

import com.obletec.sdk.localbook.ParseThread;

import java.util.ArrayList;
import java.util.List;

/** Parse threads started for the open book; released with it. */
public class ResourceManager {
	private static ResourceManager instance;
	private List threads = new ArrayList();

	public static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	public void register(ParseThread thread) {
		synchronized (ResourceManager.class) {
			threads.add(thread);
		}
	}

	public static synchronized void reset() {
		if (instance != null) {
			for (int i = 0; i < instance.threads.size(); i++) {
				((ParseThread) instance.threads.get(i)).destroy();
			}
			instance.threads.clear();
		}
	}
}
