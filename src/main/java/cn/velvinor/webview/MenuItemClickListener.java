/*
 * Maps clicks on the first two menu rows to the web screen's actions: position 0 shares, position
 * 1 reports, and any other position is ignored.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final CustomClientToWeb web;

    MenuItemClickListener(CustomClientToWeb web) {
        this.web = web;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            web.onShareClicked();
        } else if (position == 1) {
            web.onReportClicked();
        }
    }

}
