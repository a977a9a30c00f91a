/*
 * Callback that turns the server's reply to a share request into a message for the fragment's
 * handler: message 2 after storing the returned picture url, and message 0 for any failure. In
 * each handled case the temporary zip, html and folder paths are deleted afterwards. Progress
 * updates are ignored, and events are never intercepted.
 */
package cn.velvinor.webreader.ui;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;

/*
 * 处理服务端返回消息的过程
 * */
class ApiResponseHandler implements DownloadCallback {

    private final String htmlPath;

    private final String folderPath;

    private final String zipPath;

    final ApiRequestTask requestTask;


  ApiResponseHandler(ApiRequestTask apirequesttask, String zipPath, String htmlPath, String folderPath)
    {
        super();
        requestTask = apirequesttask;
        this.zipPath = zipPath;
        this.htmlPath = htmlPath;
        this.folderPath = folderPath;
    }

    @Override
    public void onResult(DownloadEvent downloadevent)
    {
    	//服务器的返回
        String result = downloadevent.getResult();                                    
        // Only a finished event with a body is parsed. A finished event with a null result matches
        // neither branch, so no message is sent and the temporary files stay.
        if(downloadevent.getStatus() == DownloadManager.STATUS_FINISHED && result != null)
        {
            try
            {
                // A body that is not JSON, or that lacks msg or url, throws JSONException and ends
                // in the failure branch below.
                JSONObject jsonobject = new JSONObject(result);
                //是否处理成功
                if("请求处理成功".equals(jsonobject.getString("msg")))         
                {
                	String picUrl = jsonobject.getString("url");
                    // An empty url counts as a failed request even though msg reported success.
                    if(picUrl == null || "".equals(picUrl))
                    {

                    	requestTask.fragment.handler.sendEmptyMessage(0);//消息处理失败!
                    	requestTask.fragment.deleteTempFiles(zipPath, htmlPath, folderPath);
                    } else{
                    	
                    	//保存服务器返回图片的url
                    	requestTask.fragment.sharePicUrl = picUrl;  
                    	// sharePicUrl is set before message 2 is sent because ReaderHandler reads
                    	// that field when it handles the message.
                    	requestTask.fragment.handler.sendEmptyMessage(2);//通知图片已经准备好了
                    	requestTask.fragment.deleteTempFiles(zipPath, htmlPath, folderPath);
                    }
                } else{
                	requestTask.fragment.handler.sendEmptyMessage(0);//发送失败消息
                	requestTask.fragment.deleteTempFiles(zipPath, htmlPath, folderPath);
                	
                }
            }
            catch(JSONException jsonexception)
            { 
            	requestTask.fragment.handler.sendEmptyMessage(0);                      //消息处理失败
            	requestTask.fragment.deleteTempFiles(zipPath, htmlPath, folderPath);
            }
        } else
        if(downloadevent.getStatus() == DownloadManager.STATUS_FAILED)
        {
        	requestTask.fragment.handler.sendEmptyMessage(0);             //处理失败
        	requestTask.fragment.deleteTempFiles(zipPath, htmlPath, folderPath);
        }
    }

    @Override
    public void onUpdate(DownloadEvent downloadevent)
    {
    }

    @Override
    public boolean intercept(DownloadEvent downloadevent)
    {
        return false;
    }
}
