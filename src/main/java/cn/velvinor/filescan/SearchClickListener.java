/*
 * Click handler that stores search order type 4 in the shared app config, hides the soft keyboard
 * when a view has focus, refreshes the shelf fragment if it is found and closes the search view.
 */
package cn.velvinor.filescan;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.shelf.ShelfFragment;

class SearchClickListener
  implements View.OnClickListener
{
  final ShelfUtils utils;

  SearchClickListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onClick(View view)
  {
    ReadingJoyApp.iydSysConfig.putInt("searchBookOrderType", 4);
    // The window token comes from the focused view, so both checks guard the hide call.
    if ((this.utils.activity.getSystemService("input_method") != null) && (this.utils.activity.getCurrentFocus() != null))
      ((InputMethodManager)this.utils.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.utils.activity.getCurrentFocus().getWindowToken(), 2);
    ShelfFragment fragment = (ShelfFragment)this.utils.activity.getFragment("shelfjumpfragment");
    if (fragment != null)
      fragment.refreshData(true);
    this.utils.hideSearch();
  }
}
