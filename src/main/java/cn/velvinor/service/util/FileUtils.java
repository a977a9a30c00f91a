package cn.velvinor.service.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File, stream, zip, digest and url-encoding helpers. Writers create the parent folders, report
 * success as a boolean and never throw.
 */
public class FileUtils {

	/** UTF-8 url encoding of a request value; null gives "". */
	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Mode 2 encodes as JavaScript's encodeURIComponent does (a space is %20), for values that the
	 * page decodes with decodeURIComponent; any other mode is encode(s).
	 */
	public static String encode(String s, int mode) {
		String result = encode(s);
		if (mode == 2) {
			result = result.replace("+", "%20").replace("%21", "!").replace("%27", "'").replace("%28", "(")
					.replace("%29", ")").replace("%7E", "~");
		}
		return result;
	}

	public static String decode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String encodeBase64(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}

	public static byte[] toBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (Exception e) {
			return s.getBytes();
		}
	}

	private static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/** The lower-case hex MD5 of the string's UTF-8 bytes; null gives "". */
	public static String getMD5String(String s) {
		if (s == null) {
			return "";
		}
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(toBytes(s)));
		} catch (Exception e) {
			return "";
		}
	}

	/** The lower-case hex MD5 of a file's content, or "" when it cannot be read. */
	public static String getFileMd5(String path) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			return "";
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	private static File prepare(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}

	/** Copies the stream into the file (appending when asked) and closes the stream. */
	public static boolean writeStream(InputStream in, String path, boolean append) {
		if (in == null || path == null) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(prepare(path), append);
			copy(in, out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
			close(in);
		}
	}

	public static boolean writeFile(byte[] data, String path, boolean append) {
		if (data == null || path == null) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(prepare(path), append);
			out.write(data);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** Writes the text as UTF-8, appending when asked. */
	public static boolean writeFile(String text, String path, boolean append) {
		return text != null && writeFile(toBytes(text), path, append);
	}

	public static byte[] readBytes(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** The file's text as UTF-8, or null when it cannot be read. */
	public static String readText(String path) {
		byte[] data = readBytes(new File(path));
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return new String(data);
		}
	}

	/** Unpacks the zip into the folder; entries that would land outside it are skipped. */
	public static boolean unzip(String zipPath, String targetDir) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			File base = new File(targetDir).getCanonicalFile();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(base, entry.getName()).getCanonicalFile();
				if (!out.getPath().startsWith(base.getPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else if (!writeStream(zip.getInputStream(entry), out.getPath(), false)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(zip);
		}
	}

	private static void addToZip(ZipOutputStream zos, File file, String name) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addToZip(zos, child, name + "/" + child.getName());
				}
			}
			return;
		}
		zos.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		try {
			copy(in, zos);
		} finally {
			close(in);
		}
		zos.closeEntry();
	}

	/** Packs the files (folders with their content) into one zip, each under its own name. */
	public static boolean zipFiles(List<File> files, File zipFile) {
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(prepare(zipFile.getPath())));
			for (File f : files) {
				addToZip(zos, f, f.getName());
			}
			zos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(zos);
		}
	}

	public static boolean zipFile(File file, String zipPath) {
		return zipFiles(java.util.Collections.singletonList(file), new File(zipPath));
	}
}
