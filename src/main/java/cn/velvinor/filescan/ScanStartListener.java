/*
 * Click handler that starts a file search with the current type toggles. Above API level 11 it
 * queries the media store through FileQuery behind a non-cancellable progress dialog; on older
 * versions it hands the filters to ShelfUtils and runs its own scan.
 */
package cn.velvinor.filescan;

import android.os.Build;
import android.view.View;

import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.ProgressDialog2;

class ScanStartListener
  implements View.OnClickListener
{
  final ShelfUtils utils;

  ScanStartListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onClick(View view)
  {
    if (Build.VERSION.SDK_INT > 11)
    {
      ProgressDialog2 dialog = ProgressDialog2.createWithFlag(this.utils.activity, this.utils.activity.getString(2131362267), null, DialogFlag.FORBID_CANCEL_FLAG);
      this.utils.fileQuery.setFilters(this.utils.filterTxt, this.utils.filterPdf, this.utils.filterEpub, this.utils.filterUmd);
      // A null keyword makes buildFilterClause use the type toggles instead of matching all four
      // extensions.
      this.utils.fileQuery.setKeyword(null);
      dialog.show();
      ShelfUtils.runQuery(this.utils, dialog);
    }
    else
    {
      this.utils.setFilters(this.utils.filterTxt, this.utils.filterPdf, this.utils.filterEpub, this.utils.filterUmd);
      this.utils.runScan();
    }
  }
}
