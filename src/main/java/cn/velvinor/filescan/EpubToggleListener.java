/*
 * Click handler for the EPUB filter toggle: it passes the opposite of the current flag to
 * ShelfUtils.toggleFilter and stores whatever that call returns as the new flag.
 */
package cn.velvinor.filescan;

import android.view.View;

class EpubToggleListener
  implements View.OnClickListener
{
  final ShelfUtils utils;

  EpubToggleListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onClick(View view)
  {
    if (this.utils.filterEpub)
      this.utils.filterEpub = ShelfUtils.toggleFilter(this.utils, this.utils.epubToggle, false);
    else
      this.utils.filterEpub = ShelfUtils.toggleFilter(this.utils, this.utils.epubToggle, true);
  }
}
