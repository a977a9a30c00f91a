package cn.velvinor.service.chapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads an epub's title and cover: META-INF/container.xml names the package file, whose
 * cover-image item (EpubCoverParser) is copied into the cover folder.
 */
public class ChapterParser {

	/**
	 * Never returns null; a file that is no epub gives an empty ChapterInfo.
	 */
	public static ChapterInfo parseEpubInfo(String path, String coverDir) {
		ChapterInfo info = new ChapterInfo();
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			String opf = findPackagePath(zip);
			ZipEntry opfEntry = opf == null ? null : zip.getEntry(opf);
			if (opfEntry == null) {
				return info;
			}
			InputStream in = zip.getInputStream(opfEntry);
			String href = EpubCoverParser.parseCoverHref(in, info);
			in.close();
			if (href != null) {
				String base = opf.substring(0, opf.lastIndexOf('/') + 1);
				String rel = href;
				while (rel.startsWith("../")) {
					base = base.substring(0, base.lastIndexOf('/', base.length() - 2) + 1);
					rel = rel.substring(3);
				}
				String coverEntry = base + rel;
				ZipEntry entry = zip.getEntry(coverEntry);
				if (entry != null) {
					File dir = new File(coverDir);
					dir.mkdirs();
					File cover = new File(dir, new File(path).getName() + "_" + new File(href).getName());
					copy(zip.getInputStream(entry), cover);
					info.coverPath = cover.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (zip != null) zip.close();
			} catch (Exception e) {
			}
		}
		return info;
	}

	private static String findPackagePath(ZipFile zip) throws Exception {
		ZipEntry container = zip.getEntry("META-INF/container.xml");
		if (container == null) {
			return null;
		}
		InputStream in = zip.getInputStream(container);
		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(in, "utf-8");
			for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
				if (event == XmlPullParser.START_TAG && "rootfile".equals(xpp.getName())) {
					return xpp.getAttributeValue(null, "full-path");
				}
			}
			return null;
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, File target) throws Exception {
		InputStream input = new BufferedInputStream(in);
		OutputStream out = new FileOutputStream(target);
		byte[] buf = new byte[8192];
		int n;
		while ((n = input.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		out.close();
		input.close();
	}
}
