/*
 * Worker started by KnowledgeHandler for a successful user-info reply. It parses the body away
 * from the handler thread, pushes the fields and the remote logo URL to the page, and queues a
 * local copy of the logo.
 */
package cn.velvinor.knowledge;

import cn.velvinor.service.http.OrderInfo2;
import cn.velvinor.service.http.ServiceRequests;

/**
 * Background thread for user info data.
 */
class UserInfoThread extends Thread {
    final KnowledgeHandler handler;
    private final String payload;

    UserInfoThread(KnowledgeHandler handler, String payload) {
        this.handler = handler;
        this.payload = payload;
    }

    @Override
    public void run() {
        OrderInfo2 info = ServiceRequests.parseUserInfo(payload);
        // A reply that does not parse to an OrderInfo2 is dropped without any notice.
        if (info != null) {
            handler.controller.pushUserInfo(info);
            handler.controller.pushUserLogo(info.logoUrl);
            handler.controller.downloadLogo(info.logoUrl);
        }
    }
}
