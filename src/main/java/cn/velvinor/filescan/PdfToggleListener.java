/*
 * Click handler for the PDF filter toggle: it passes the opposite of the current flag to
 * ShelfUtils.toggleFilter and stores the returned value as the flag.
 */
package cn.velvinor.filescan;

import android.view.View;

class PdfToggleListener
  implements View.OnClickListener
{
  final ShelfUtils utils;

  PdfToggleListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onClick(View view)
  {
    if (this.utils.filterPdf)
      this.utils.filterPdf = ShelfUtils.toggleFilter(this.utils, this.utils.pdfToggle, false);
    else
      this.utils.filterPdf = ShelfUtils.toggleFilter(this.utils, this.utils.pdfToggle, true);
  }
}
