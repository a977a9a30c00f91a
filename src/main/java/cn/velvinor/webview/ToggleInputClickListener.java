/*
 * Click handler that toggles the input panel and the shared softInputShown flag on the web screen.
 */
package cn.velvinor.webview;

import android.view.View;

class ToggleInputClickListener implements View.OnClickListener {

    final CustomClientToWeb web;

    ToggleInputClickListener(CustomClientToWeb web) {
        this.web = web;
    }

    @Override
    public void onClick(View v) {
        if (!web.softInputShown) {
            // 如果输入法已经开了，先关闭
            web.inputMethodManager.hideSoftInputFromWindow(web.inputEdit
                    .getWindowToken(), 0);
            try {
                // Blocks the click's thread for 80 ms after the hide request, before the panel is
                // shown.
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            web.softInputShown = true;
            web.inputPanel.setVisibility(View.VISIBLE);
        } else {
            web.softInputShown = false;
            web.inputPanel.setVisibility(View.GONE);
        }
    }

}
