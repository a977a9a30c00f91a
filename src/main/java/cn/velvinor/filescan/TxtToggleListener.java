/*
 * Click handler for the TXT filter toggle: it passes the opposite of the current flag to
 * ShelfUtils.toggleFilter and stores the returned value as the flag.
 */
package cn.velvinor.filescan;

import android.view.View;

class TxtToggleListener
  implements View.OnClickListener
{
  final ShelfUtils utils;

  TxtToggleListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onClick(View view)
  {
    if (this.utils.filterTxt)
      this.utils.filterTxt = ShelfUtils.toggleFilter(this.utils, this.utils.txtToggle, false);
    else
      this.utils.filterTxt = ShelfUtils.toggleFilter(this.utils, this.utils.txtToggle, true);
  }
}
