package cn.velvinor.service.sharemgr;

import com.tencent.weibo.api.TAPI;

import org.json.JSONObject;

/**
 * Posts a text tweet on a background thread and forwards the server's errcode and msg unchanged to
 * notify. A network or JSON failure is reported to notify as code -1.
 */
class AddTweetThread extends Thread{
    private final TAPI api;
    private final String content;
    final TencentWeiboShare host;

    AddTweetThread(TencentWeiboShare share, TAPI tapi, String text) {
        host = share;
        api = tapi;
        content = text;
    }
    @Override
    public void run() {
        try {
            String ip = host.getLocalIp();
            String response = api.add(host.oAuth, "json",
                    content, ip);
            System.out.println("response:" + response);
            JSONObject jsonObj = new JSONObject(response);
            TencentWeiboShare.notify(jsonObj.getInt("errcode"),jsonObj.getString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
            TencentWeiboShare.notify(-1, String.valueOf(e.getMessage()));
        } finally {
            api.shutdownConnection();
        }
    }
}
