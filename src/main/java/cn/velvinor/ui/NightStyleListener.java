/*
 * Toggles night mode for the article. Each click flips nightStyle, sends styleMode with nightStyle
 * or dayStyle to the host web view, and switches the label's background and text. It stores the
 * new value under rss_night_style, so bindFontPanel restores it next time.
 */
package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

class NightStyleListener implements View.OnClickListener {

   final ArticleToolbarView owner;

   NightStyleListener(ArticleToolbarView tb) {
      owner = tb;
   }

   public void onClick(View v) {
      if (!owner.nightStyle) {
         owner.read.webView.loadUrl("javascript:styleMode('nightStyle')");
         owner.nightText.setBackgroundResource(R.drawable.font_press_bg);
         owner.nightText.setText("\u5f00");
         owner.nightStyle = true;
         ReadingJoyApp.iydSysConfig.putBoolean("rss_night_style", true);
      } else {
         owner.read.webView.loadUrl("javascript:styleMode('dayStyle')");
         owner.nightText.setBackgroundResource(R.drawable.font_unpress_bg);
         owner.nightText.setText("\u5173");
         owner.nightStyle = false;
         ReadingJoyApp.iydSysConfig.putBoolean("rss_night_style", false);
      }
   }
}
