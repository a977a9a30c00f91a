package com.obletec.sdk.core;

import java.util.HashMap;

/** Page keys the server gave in this run, by book (KeyManager.bookKey) and key id. */
public class CacheManager {
	private static CacheManager instance;
	private HashMap keys = new HashMap();

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public synchronized String getKey(String keyId) {
		return (String) keys.get(KeyManager.bookKey + "/" + keyId);
	}

	public synchronized void putKey(String keyId, String key) {
		keys.put(KeyManager.bookKey + "/" + keyId, key);
	}

	public synchronized void removeKey(String keyId) {
		keys.remove(KeyManager.bookKey + "/" + keyId);
	}
}
