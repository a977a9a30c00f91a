/*
 * Worker started by KnowledgeHandler for a successful dynamic-data reply; it parses the body and
 * posts it to the page through dispatchDynData, away from the handler thread.
 */
package cn.velvinor.knowledge;

/**
 * Background thread for knowledge dynamic data.
 */
class OptDataThread extends Thread {
    final KnowledgeHandler handler;
    private final String payload;

    OptDataThread(KnowledgeHandler handler, String payload) {
        this.handler = handler;
        this.payload = payload;
    }

    @Override
    public void run() {
        handler.controller.dispatchDynData(payload);
    }
}
