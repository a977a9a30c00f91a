/*
 * Click handler for the UMD filter toggle: it passes the opposite of the current flag to
 * ShelfUtils.toggleFilter and stores the returned value as the flag.
 */
package cn.velvinor.filescan;

import android.view.View;

class UmdToggleListener
  implements View.OnClickListener
{
  final ShelfUtils utils;

  UmdToggleListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onClick(View view)
  {
    if (this.utils.filterUmd)
      this.utils.filterUmd = ShelfUtils.toggleFilter(this.utils, this.utils.umdToggle, false);
    else
      this.utils.filterUmd = ShelfUtils.toggleFilter(this.utils, this.utils.umdToggle, true);
  }
}
