/*
 * Runnable that submits the files map and form map to url through the shared DownloadManager. It
 * attaches an ApiResponseHandler that carries the zip, html and folder paths, so the handler can
 * delete them once the server answers.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;

import java.util.Map;

class ApiRequestTask implements Runnable{


	private final String htmlPath;
    private final Map form;
    private final String folderPath;
    private final String zipPath;
    final NoteEditorFragment fragment;
    private final Map files;
    private final String url;

    ApiRequestTask(NoteEditorFragment noteeditorfragment, Map files, String url, Map form, String zipPath, String htmlPath, String folderPath)
    {
        super();
        fragment = noteeditorfragment;
        this.files = files;
        this.url = url;
        this.form = form;
        this.zipPath = zipPath;
        this.htmlPath = htmlPath;
        this.folderPath = folderPath;
    }


    public void run()
    {
    	// The three paths are not used here. They only pass through to the handler, which deletes
    	// them after a failure or any parsed reply.
    	DownloadManager.getInstance(ReadingJoyApp.getInstance()).submit(12, files, url, form, new ApiResponseHandler(this, zipPath, htmlPath, folderPath));
        
    }
}
