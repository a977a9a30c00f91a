/*
 * Keeps one install identifier in two places, the installID preferences file and setting.xml under
 * the StorageUtil root, and reconciles them on each read. getInstallId trusts the preference copy
 * and calls ensureInstallIdStored when that copy is empty or differs from the file.
 * ensureInstallIdStored copies whichever copy exists to the other, preferring preferences, and
 * generates a new id only when both are empty. The context is a static field that each getInstance
 * call replaces.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import cn.velvinor.service.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class InstallIdManager {
    private static Context mContext;
    private static InstallIdManager instance = null;

    protected static InstallIdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InstallIdManager();
        }
        mContext = context;

        return instance;
    }

    /**
     * Deletes and recreates setting.xml, then writes
     * <setting><install_id>id</install_id></setting>. Every I/O error is swallowed: if the stream
     * cannot be opened, fos is null, setOutput throws and nothing is written, leaving the
     * preference copy as the only one.
     */
    private void writeInstallIdFile(String installId) {
        File dir = new File(getInstallDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(getFilePath());

        try {
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
        } catch (IOException e) {

        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {

        }

        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument(null, true);
            serializer.startTag(null, "setting");

            serializer.startTag(null, "install_id");
            serializer.text(installId);
            serializer.endTag(null, "install_id");

            serializer.endTag(null, "setting");
            serializer.endDocument();

            serializer.flush();
            // The finally block closes fos again; closing an already closed FileOutputStream has
            // no effect.
            fos.close();
        } catch (Exception e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private String getFilePath() {
        // getRootDir returns a File, so the concatenation uses its path string.
        return StorageUtil.getRootDir(mContext) + "/.iydsys/install_id/setting.xml";
    }

    /**
     * Concatenates a random UUID, the MAC address, subscriber id, device id and current time, then
     * passes the result through FileUtils.getMD5String. The UUID and the time make each call
     * differ, even on the same device.
     */
    private String generateInstallId() {
        String id = UUID.randomUUID().toString() + DeviceUtil.getMacAddress2(mContext)
                + DeviceUtil.getSubscriberIdViaApi(mContext) + DeviceUtil.getDeviceId2(mContext)
                + System.currentTimeMillis();
        id = FileUtils.getMD5String(id);
        return id;
    }

    private String getInstallDir() {
        return StorageUtil.getRootDir(mContext) + "/.iydsys/install_id/";
    }

    /**
     * Returns the text of the last install_id element in setting.xml, matched ignoring case, or an
     * empty string if the file is missing or unreadable.
     */
    private String readInstallIdFile() {
        String result = "";

        File file = new File(getFilePath());
        if (!file.exists())
            return result;

        XmlPullParser xmlPullParser = Xml.newPullParser();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);

            if (null != inputStream) {
                xmlPullParser.setInput(inputStream, "UTF-8");

                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = xmlPullParser.getName();
                            if (name.equalsIgnoreCase("install_id")) {
                                result = xmlPullParser.nextText();
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }

                inputStream.close();
            }
        } catch (Exception ex) {
            result = "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    // Keeps the install id in preferences and on external storage in sync, creating one if neither has it.
    protected boolean ensureInstallIdStored() {
        // Preference set: returns true and rewrites the file only when it differs. Only the file
        // set: copies its value into preferences and returns the commit result. Neither set: a new
        // id goes to both.
        boolean result = false;

        String prefId = PrefsUtil.getStringIn(mContext, "installID", "install_id");
        String fileId = readInstallIdFile();

        if (!TextUtils.isEmpty(prefId)) {
            result = true;
            if (!prefId.equals(fileId)) {
                writeInstallIdFile(prefId);
            }
        } else if (!TextUtils.isEmpty(fileId)) {
            result = PrefsUtil.putStringIn(mContext, "installID", "install_id", fileId);
        } else {
            String id = generateInstallId();
            writeInstallIdFile(id);
            result = PrefsUtil.putStringIn(mContext, "installID", "install_id", id);
        }

        return result;
    }

    /**
     * Example: preferences hold "a1" but the file is missing, so fileId is "".
     * ensureInstallIdStored then rewrites the file with "a1", and "a1" is returned. If the file
     * cannot be written, this repair runs on every call, but the preference value still wins.
     */
    protected String getInstallId() {
        String result = "";
        String prefId = PrefsUtil.getStringIn(mContext, "installID", "install_id");
        String fileId = readInstallIdFile();
        if (TextUtils.isEmpty(prefId) || (!prefId.equals(fileId))) {
            ensureInstallIdStored();
            prefId = PrefsUtil.getStringIn(mContext, "installID", "install_id");
        }

        result = prefId;

        return result;
    }
}
