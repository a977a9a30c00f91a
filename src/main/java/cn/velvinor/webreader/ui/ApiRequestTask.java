package cn.velvinor.webreader.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;

import java.util.Map;

/**
 * Submits a type-12 request. The three tags are passed through to the response handler, which
 * hands them to deleteTempFiles.
 */
class ApiRequestTask implements Runnable{


	private final String errorTag;
    private final Map form;
    private final String extra;
    private final String successTag;
    final NoteEditorFragment fragment;
    private final Map header;
    private final String url;

    ApiRequestTask(NoteEditorFragment noteeditorfragment, Map map, String s, Map map1, String s1, String s2, String s3)
    {
        super();
        fragment = noteeditorfragment;
        header = map;
        url = s;
        form = map1;
        successTag = s1;
        errorTag = s2;
        extra = s3;
    }


    public void run()
    {
    	DownloadManager.getInstance(ReadingJoyApp.getInstance()).submit(12, header, url, form, new ApiResponseHandler(this, successTag, errorTag, extra));
        
    }
}
