package cn.velvinor.webreader.ui;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;

/*
 * 处理服务端返回消息的过程
 * */
class ApiResponseHandler implements DownloadCallback {

    private final String errorTag;

    private final String extra;

    private final String successTag;

    final ApiRequestTask requestTask;


  ApiResponseHandler(ApiRequestTask apirequesttask, String s, String s1, String s2)
    {
        super();
        requestTask = apirequesttask;
        successTag = s;
        errorTag = s1;
        extra = s2;
    }

    @Override
    public void onResult(DownloadEvent downloadevent)
    {
    	//服务器的返回
        String s = downloadevent.getResult();                                    
        // Status 134 with a body is parsed and status 63 is a failure. Any other status sends no
        // message.
        if(downloadevent.getStatus() == 134 && s != null)
        {
            try
            {
                // Success is recognised only by the exact msg text. A missing msg or url makes
                // getString throw, which ends up in the JSONException branch.
                JSONObject jsonobject = new JSONObject(s);
                //是否处理成功
                if("请求处理成功".equals(jsonobject.getString("msg")))         
                {
                	String s2 = jsonobject.getString("url");
                    if(s2 == null || "".equals(s2))
                    {

                    	requestTask.fragment.handler.sendEmptyMessage(0);//消息处理失败!
                    	requestTask.fragment.deleteTempFiles(successTag, errorTag, extra);
                    } else{
                    	
                    	//保存服务器返回图片的url
                    	requestTask.fragment.sharePicUrl = s2;  
                    	// sharePicUrl must be set before message 2 is sent, because the handler
                    	// reads it.
                    	requestTask.fragment.handler.sendEmptyMessage(2);//通知图片已经准备好了
                    	requestTask.fragment.deleteTempFiles(successTag, errorTag, extra);
                    }
                } else{
                	requestTask.fragment.handler.sendEmptyMessage(0);//发送失败消息
                	requestTask.fragment.deleteTempFiles(successTag, errorTag, extra);
                	
                }
            }
            catch(JSONException jsonexception)
            { 
            	requestTask.fragment.handler.sendEmptyMessage(0);                      //消息处理失败
            	requestTask.fragment.deleteTempFiles(successTag, errorTag, extra);
            }
        } else
        if(downloadevent.getStatus() == 63)
        {
        	requestTask.fragment.handler.sendEmptyMessage(0);             //处理失败
        	requestTask.fragment.deleteTempFiles(successTag, errorTag, extra);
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
