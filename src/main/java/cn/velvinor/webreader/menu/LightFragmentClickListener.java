/*
 * An empty click handler; setting it makes the view clickable, so taps on it are consumed there.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class LightFragmentClickListener implements View.OnClickListener {
  final ReaderLightFragment fragment;
  
  LightFragmentClickListener(ReaderLightFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view) {}
}
