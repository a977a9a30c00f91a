/*
 * Moves the per-id data reply from the handler to a worker thread, where the manager wraps its
 * list and calls the dynamic-data JavaScript function.
 */
package cn.velvinor.knowledge;

class PushDataThread extends Thread {
                        final KnowledgeHandler2 owner;
                        private final String json;

                        PushDataThread(KnowledgeHandler2 owner, String json) {
                           this.owner = owner;
                           this.json = json;
                        }

                        @Override
                        public void run() {
                           this.owner.owner.pushDataToJs(this.json);
                        }
                     }
