/*
 * Calls the page function named by the bridge's saveStatusCallback, passing params as a JSON
 * literal. The name is read when the runnable runs, not when it is built.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class JsEventRunnable
  implements Runnable
{
  private final JSONObject params;
  final KnowledgePresenter2 bridge;

  JsEventRunnable(KnowledgePresenter2 paramKnowledgePresenter2, JSONObject params)
  {
    bridge = paramKnowledgePresenter2;
    this.params = params;
  }

  public void run()
  {
    bridge.webView.loadUrl("javascript:" + bridge.saveStatusCallback + "(" + params + ")");
  }
}
