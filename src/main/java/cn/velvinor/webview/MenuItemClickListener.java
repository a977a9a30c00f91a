package cn.velvinor.webview;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final CustomClientToWeb web;

    MenuItemClickListener(CustomClientToWeb web) {
        this.web = web;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (position == 0) {
            web.onShareClicked();
        } else if (position == 1) {
            web.onReportClicked();
        }
    }

}
