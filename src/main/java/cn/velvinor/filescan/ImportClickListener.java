/*
 * Click handler for the import button: it clears the selected paths, shows the main tab's spinner
 * dialog, starts ImportThread to do the import off the UI thread and sends a statistics request.
 */
package cn.velvinor.filescan;

import android.view.View;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;

class ImportClickListener
  implements View.OnClickListener
{
  final ShelfUtils utils;

  ImportClickListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onClick(View view)
  {
    // The activity is cast to MainTab below, so this listener only works when ShelfUtils is hosted
    // by that activity.
    this.utils.selectedPaths.clear();
    ((MainTab)this.utils.activity).progressDialog.setTitleRes(((MainTab)this.utils.activity).progressDialog, 2131362250);
    ((MainTab)this.utils.activity).progressDialog.startSpinner(((MainTab)this.utils.activity).progressDialog);
    ((MainTab)this.utils.activity).progressDialog.show();
    new ImportThread(this).start();
    new HttpRequester(this.utils.activity, null).request("http://stats.example/mobile/reader/statistics?counter_id=com.readingjoy.reader.bookshelf.ebook.keyImport", ServiceRequests.buildBaseParams(""), -1);
  }
}
