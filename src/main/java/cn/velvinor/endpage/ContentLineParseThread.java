/*
 * Scans text lines on its own thread and acts on two tags. Each line is wrapped in braces where
 * needed so it reads as a JSON object. A line with tag 107 has its fee type stored in the app
 * config under a key built from the book id, and a line with tag 45 is passed to the owner as
 * bytes.
 */
package cn.velvinor.endpage;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.FeeInfo;
import cn.velvinor.service.http.ServiceRequests;

class ContentLineParseThread extends Thread {
    final CatalogView owner;
    private final String[] lines;

    ContentLineParseThread(CatalogView view, String[] strs) {
        this.owner = view;
        this.lines = strs;
    }

    @Override
    public void run() {
        try {
            for (String str : this.lines) {
                // The two checks are independent: "a":1 becomes {"a":1}, and a line that is
                // already wrapped stays as it is.
                if (!str.startsWith("{")) {
                    str = "{" + str;
                }
                if (!str.endsWith("}")) {
                    str = str + "}";
                }
                // Tags are matched as substrings, so a line holding both tags goes through both
                // branches.
                if (str.indexOf("\"tag\":107") != -1) {
                    FeeInfo feeType = ServiceRequests.parseFeeType(str);
                    if (feeType != null) {
                        ReadingJoyApp.iydSysConfig.putString("feetypebookid_" + owner.bookId, "" + feeType.feeType);
                    }
                }
                if (str.indexOf("\"tag\":45") != -1) {
                    owner.onChapterData(str.getBytes());
                }
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }
}
