/*
 * Click handler that opens the search view when searching is enabled and otherwise shows a toast
 * from a string resource.
 */
package cn.velvinor.filescan;

import android.view.View;

import cn.velvinor.ui.ToastUtil;

class OpenSearchListener
  implements View.OnClickListener
{
  final ShelfUtils utils;

  OpenSearchListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onClick(View view)
  {
    if (this.utils.searchEnabled)
      this.utils.openSearch();
    else
      ToastUtil.makeText(2131362276, 1000).show();
  }
}
