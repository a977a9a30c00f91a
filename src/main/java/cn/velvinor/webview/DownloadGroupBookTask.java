/*
 * Background thread that queues one file download into the group storage folder. It builds the
 * target path from the group base directory, folder, subfolder, file name and extension, and
 * checks that the resolved path stays under that base. Only then does it hand the URL and path to
 * the host's download utility.
 */
package cn.velvinor.webview;

import java.io.File;
import java.io.IOException;

import cn.velvinor.app.AppStoragePaths;

class DownloadGroupBookTask extends Thread {

    final HostWebViewListener owner;
	private final String url;
	private final String folder;
	private final String subFolder;
	private final String fileName;
	private final String extension;

	DownloadGroupBookTask(HostWebViewListener owner, String url, String folder, String subFolder, String fileName, String extension) {
        super();
        this.owner = owner;
        this.url = url;
        this.folder = folder;
        this.subFolder = subFolder;
        this.fileName = fileName;
        this.extension = extension;
	}

	@Override
	public void run() {
        String baseDir = String.valueOf(AppStoragePaths.groupDir);
        // Folder and subFolder are appended with no separator between them, so they must carry
        // their own leading slash; base "/g", folder "/a", subFolder "/b", name "c", extension
        // "txt" gives "/g/a/b/c.txt".
        StringBuilder targetPath = new StringBuilder(baseDir).append(folder).append(subFolder).append("/").append(
				fileName).append(".").append(extension);
        try {
            if (!isInside(new File(baseDir), new File(targetPath.toString()))) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        owner.host.downloadUtil.setUrl(url).setLocalPath(targetPath.toString()).enqueue("downloadGroupBook", true);
	}

	/**
	 * Compares canonical paths, so ".." and symlinks are resolved first; the added trailing
	 * separator keeps "/g2/x" from counting as inside "/g".
	 */
	private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return targetPath.startsWith(basePath);
	}

}
