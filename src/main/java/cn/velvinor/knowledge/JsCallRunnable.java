/*
 * Loads a "javascript:" URL into the bridge's WebView that calls the named function with the JSON
 * params as its argument. For example, name f and params {"a":1} give javascript:f({"a":1}).
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class JsCallRunnable
  implements Runnable
{
  private final JSONObject params;
  final KnowledgePresenter2 bridge;

  JsCallRunnable(KnowledgePresenter2 paramKnowledgePresenter2, String name, JSONObject params)
  {
    bridge = paramKnowledgePresenter2;
    functionName = name;
    this.params = params;
  }

  public void run() {
    bridge.webView.loadUrl("javascript:" + functionName + "(" + params + ")");
  }

  private final String functionName;
}
