package com.obletec.sdk.core;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Opens the pages of a .meb book: AES/CBC with the page key, then zlib. */
public class CryptoHelper {
	private static CryptoHelper instance;

	public static synchronized CryptoHelper getInstance() {
		if (instance == null) {
			instance = new CryptoHelper();
		}
		return instance;
	}

	/** A page key as the server sends it, Base64, to its bytes. */
	public byte[] decodeKey(String key) {
		return Base64.decode(key.trim(), Base64.DEFAULT);
	}

	public byte[] decrypt(byte[] iv, byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	/**
	 * Inflates zlib data; data that does not inflate gives an empty page.
	 */
	public byte[] decompress(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
