/*
 * Click handler that starts adding the checked files: when scanning is allowed it shows the main
 * tab's spinner, resets the cancel flag and selected paths, and starts ScanThread; otherwise it
 * shows a toast.
 */
package cn.velvinor.filescan;

import android.view.View;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.ToastUtil;

class ScanClickListener
  implements View.OnClickListener
{
  final ShelfUtils utils;

  ScanClickListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onClick(View view)
  {
    if (this.utils.scanAllowed)
    {
      ((MainTab)this.utils.activity).progressDialog.setTitleRes(((MainTab)this.utils.activity).progressDialog, 2131362250);
      ((MainTab)this.utils.activity).progressDialog.startSpinner(((MainTab)this.utils.activity).progressDialog);
      ((MainTab)this.utils.activity).progressDialog.show();
      // Reset before the thread starts, or a cancel left over from an earlier run would stop the
      // new loop at once.
      this.utils.cancelRequested = false;
      this.utils.selectedPaths.clear();
      new ScanThread(this).start();
    }
    else
    {
      ToastUtil.makeText(2131362277, 1000).show();
    }
  }
}
