/*
 * Passes a picked date to the page by loading a javascript: URL that calls the given function name
 * with year, month and day.
 */
package cn.velvinor.service.webapi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class JsDateCallback implements DatePickerDialog.OnDateSetListener {

  JsDateCallback(WebApiBridge bridge, String js) {
    this.owner = bridge;
    this.jsCallback = js;
  }

  public void onDateSet(DatePicker view, int year, int monthOfYear,
                        int dayOfMonth) {
    // Month is shifted to 1-based, so January (0) arrives as 1.
    owner.mWebView.loadUrl("javascript:" + jsCallback + "(" + year + ","
        + (monthOfYear + 1) + "," + dayOfMonth + ")");
  }

  final WebApiBridge owner;
  private final String jsCallback;
}
