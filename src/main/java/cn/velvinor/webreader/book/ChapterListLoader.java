package cn.velvinor.webreader.book;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import cn.velvinor.webreader.iyde.loader.IydeDownloader;
import cn.velvinor.webreader.model.ChapterItem;
import cn.velvinor.webreader.reader.ReaderInfo;
import cn.velvinor.webreader.reader.ReaderView;

/**
 * Reads the chapter list of an unpacked epub (META-INF/container.xml, the OPF's spine and the NCX
 * labels). A raw .epub file is first unpacked into the reader's book directory.
 */
public class ChapterListLoader {
	private String bookId;
	private String title;
	private String chapterLabel;
	private List chapterList;

	public List getChapterList() {
		return chapterList;
	}

	public String getBookId() {
		return bookId;
	}

	public String getTitle() {
		return title;
	}

	public String getChapterLabel() {
		return chapterLabel;
	}

	/** Loads the book of info for the reader, unpacking a raw .epub file into its book directory. */
	public void load(String basePath, ReaderView readerView, ReaderInfo info) {
		bookId = info.getBookId();
		String dir = readerView.bookDir;
		if (dir == null)
			return;
		if (bookId.startsWith(File.separator) && new File(bookId).isFile()) {
			if (!new File(dir, "META-INF/container.xml").exists())
				IydeDownloader.unzip(bookId, dir);
			// A raw epub is unpacked plain: its password file holds key byte 0.
			new File(cn.velvinor.app.AppStoragePaths.getEpubBookPath(bookId)).mkdirs();
			cn.velvinor.service.util.FileUtils.writeFile("0", cn.velvinor.app.AppStoragePaths.getEpubBookPath(bookId) + "password.txt", false);
		}
		load(dir);
	}

	/** Loads the chapter list of the epub unpacked in dir; the list stays null if there is none. */
	public void load(String dir) {
		chapterList = null;
		try {
			File root = new File(dir);
			Document container = parse(new File(root, "META-INF/container.xml"));
			String opfPath = ((Element) container.getElementsByTagName("rootfile").item(0)).getAttribute("full-path");
			File opf = new File(root, opfPath);
			File opfDir = opf.getParentFile();
			Document doc = parse(opf);
			NodeList titles = doc.getElementsByTagNameNS("*", "title");
			if (titles.getLength() > 0)
				title = titles.item(0).getTextContent().trim();
			Map<String, String> hrefs = new HashMap<String, String>();
			String ncx = null;
			NodeList items = doc.getElementsByTagNameNS("*", "item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				hrefs.put(item.getAttribute("id"), item.getAttribute("href"));
				if ("application/x-dtbncx+xml".equals(item.getAttribute("media-type")))
					ncx = item.getAttribute("href");
			}
			Map<String, String[]> labels = new HashMap<String, String[]>();
			if (ncx != null && new File(opfDir, ncx).exists())
				readNavPoints(parse(new File(opfDir, ncx)).getDocumentElement(), "", labels);
			List list = new ArrayList();
			NodeList refs = doc.getElementsByTagNameNS("*", "itemref");
			for (int i = 0; i < refs.getLength(); i++) {
				String id = ((Element) refs.item(i)).getAttribute("idref");
				String href = hrefs.get(id);
				if (href == null)
					continue;
				ChapterItem c = new ChapterItem();
				c.chapterId = id;
				c.filePath = new File(opfDir, href).getAbsolutePath();
				String[] label = labels.get(href);
				c.label = label != null ? label[0] : id;
				c.prefix = label != null ? label[1] : "";
				c.index = list.size();
				list.add(c);
			}
			chapterList = list;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void readNavPoints(Element parent, String prefix, Map<String, String[]> labels) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			String name = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
			if (name.equals("navMap")) {
				readNavPoints(e, prefix, labels);
			} else if (name.equals("navPoint")) {
				NodeList text = e.getElementsByTagNameNS("*", "text");
				NodeList content = e.getElementsByTagNameNS("*", "content");
				if (text.getLength() > 0 && content.getLength() > 0) {
					String src = ((Element) content.item(0)).getAttribute("src");
					int hash = src.indexOf('#');
					if (hash >= 0)
						src = src.substring(0, hash);
					if (!labels.containsKey(src))
						labels.put(src, new String[] { text.item(0).getTextContent().trim(), prefix });
				}
				readNavPoints(e, prefix + "    ", labels);
			}
		}
	}

	private static Document parse(File f) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(f);
	}

	/**
	 * Resolves info's chapter (the first one when its id is unknown): url, index, name and whether
	 * there are chapters before and after it. Returns the chapter or null for an empty book.
	 */
	public ChapterItem resolve(ReaderInfo info) {
		if (chapterList == null || chapterList.isEmpty())
			return null;
		ChapterItem found = (ChapterItem) chapterList.get(0);
		for (Object o : chapterList) {
			if (((ChapterItem) o).chapterId.equals(info.getChapterId()))
				found = (ChapterItem) o;
		}
		info.setChapterId(found.chapterId);
		info.setUrl("file://" + found.filePath);
		info.setChapterIndex(found.index);
		info.setChapterName(found.label);
		info.setStates(found.index == 0 ? 2 : 0, found.index == chapterList.size() - 1 ? 2 : 0);
		if (info.getBookName() == null)
			info.setBookName(title);
		chapterLabel = found.label;
		return found;
	}
}
