/*
 * Row holder for ReportAdapter, stored as a row view's tag so its label is looked up once.
 */
package cn.velvinor.webreader.menu;

import android.widget.TextView;

class ViewHolder {
    final ReportAdapter adapter;
    TextView label;

    ViewHolder(ReportAdapter reportAdapter) {
        this.adapter = reportAdapter;
    }
}
