/*
 * Scans an epub package document with a pull parser for the cover image reference and, along the
 * way, the book title. parseCoverHref returns the href of the first item whose id is exactly
 * cover-image and whose href is non-empty. It also stores text directly following a dc:title start
 * tag in owner.title. The stream is read but not closed, so the caller keeps ownership.
 */
package cn.velvinor.service.chapter;

import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

//获取epub书籍的封面
public class EpubCoverParser {

    static String parseCoverHref(InputStream stream, ChapterInfo owner) {

        String coverHref = null;

        try {
            //创建XmlPullParser
            XmlPullParserFactory factory;
            XmlPullParser xpp;
            factory = XmlPullParserFactory.newInstance();
            xpp = factory.newPullParser();
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            xpp.setInput(stream, "utf-8");
            int eventType = xpp.getEventType();
            boolean foundTitle = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Tag names are compared in lower case with Locale.US, so DC:Title matches,
                    // while the id attribute must equal cover-image exactly.
                    String tag = xpp.getName().toLowerCase(Locale.US);
                    if (tag.equals("dc:title")) {
                        foundTitle = true;
                    } else if (tag.equals("item")) {
                        //可匹配标签：<item id="cover-image"  href="Images/cover.jpg" media-type="image/jpeg"/>
                        //由于通配符区别问题，故不用foundCover标识，例如：<item id="cover" href="Text/cover.html" media-type="application/xhtml+xml"/>
                        //标签也可包含cover-image，不过该文件可能不是封面文件，故以cover-image为识别
                        String tagid = xpp.getAttributeValue(null, "id");
                        if (tagid != null && tagid.equals("cover-image")) {
                            String href = xpp.getAttributeValue(null, "href");
                            if (href != null && href.length() > 0) {
                                coverHref = href;
                                // "./x" is "x"; a leading "../" is resolved by the caller
                                // against the package file's folder.
                                while (coverHref.startsWith("./")) {
                                    // For example, "././Images/c.jpg" becomes "Images/c.jpg".
                                    coverHref = coverHref.substring(2);
                                }
                                // Leaving the loop here means a dc:title placed after the cover
                                // item is not read.
                                break;
                            }
                        }
                        foundTitle = false;
                    } else {
                        // Any other start tag clears foundTitle, so only text immediately after
                        // dc:title is taken as the title.
                        foundTitle = false;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    if (foundTitle) {
                        owner.title = xpp.getText();
                        foundTitle = false;
                    }
                }
                try {
                    eventType = xpp.next();
                } catch (Exception e) {
                    // A parse error stops the scan but keeps any title or href already found. Null
                    // is returned when no cover item was seen.
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return coverHref;
    }
}
