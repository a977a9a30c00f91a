package cn.velvinor.webreader.iyde.info;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import cn.velvinor.webreader.iyde.loader.BookRecord;

/**
 * Reads an .iyde package (a zipped epub): the book from its OPF (identifier, title, creator,
 * "status" meta, spine length) and its cover, copied into the cover folder.
 */
public class IydeBookFactory {

	/** Returns null when the file is no readable package. coverDir may be null: no cover is copied. */
	public static IydeBook load(String path, String coverDir) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			Document container = parse(zip, zip.getEntry("META-INF/container.xml"));
			String opfPath = ((Element) container.getElementsByTagName("rootfile").item(0)).getAttribute("full-path");
			Document opf = parse(zip, zip.getEntry(opfPath));
			String opfDir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
			IydeBook book = new IydeBook();
			BookRecord r = new BookRecord();
			r.bookId = text(opf, "identifier");
			if (r.bookId.length() == 0) {
				String name = new File(path).getName();
				r.bookId = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
			}
			r.name = text(opf, "title");
			r.author = text(opf, "creator");
			r.status = meta(opf, "status");
			r.chapterCount = opf.getElementsByTagNameNS("*", "itemref").getLength();
			book.record = r;
			book.metadata = meta(opf, "cmbookid");
			String coverId = meta(opf, "cover");
			NodeList items = opf.getElementsByTagNameNS("*", "item");
			for (int i = 0; coverDir != null && i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				if (coverId.length() > 0 && coverId.equals(item.getAttribute("id"))) {
					ZipEntry entry = zip.getEntry(opfDir + item.getAttribute("href"));
					if (entry == null)
						break;
					new File(coverDir).mkdirs();
					File out = new File(coverDir, r.bookId.replace('/', '_').replace('\\', '_') + ".jpg");
					InputStream in = zip.getInputStream(entry);
					try {
						FileOutputStream os = new FileOutputStream(out);
						try {
							byte[] buf = new byte[8192];
							for (int n; (n = in.read(buf)) > 0;)
								os.write(buf, 0, n);
						} finally {
							os.close();
						}
					} finally {
						in.close();
					}
					book.coverPath = out.getAbsolutePath();
				}
			}
			return book;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (zip != null)
					zip.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static String text(Document doc, String tag) {
		NodeList list = doc.getElementsByTagNameNS("*", tag);
		return list.getLength() > 0 ? list.item(0).getTextContent().trim() : "";
	}

	private static String meta(Document doc, String name) {
		NodeList list = doc.getElementsByTagNameNS("*", "meta");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			if (name.equals(e.getAttribute("name")))
				return e.getAttribute("content");
		}
		return "";
	}

	private static Document parse(ZipFile zip, ZipEntry entry) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		InputStream in = zip.getInputStream(entry);
		try {
			return factory.newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}
}
