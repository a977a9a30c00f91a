/*
 * Handles taps on the report list: the first four rows submit a report of the matching type from
 * the report array with empty content, and the fifth switches the page to the free-text panel.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.AdapterView;

class ReportItemClickListener implements AdapterView.OnItemClickListener {
    final FeedbackFragment feedback;
    private final String[] reportTypes;

    ReportItemClickListener(FeedbackFragment feedback, String[] reportTypes) {
        this.feedback = feedback;
        this.reportTypes = reportTypes;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions index reportTypes directly, so the array needs at least four entries; other
        // positions do nothing.
        switch (position) {
            case 0:
                feedback.submitReport(reportTypes[0], "");
                break;
            case 1:
                feedback.submitReport(reportTypes[1], "");
                break;
            case 2:
                feedback.submitReport(reportTypes[2], "");
                break;
            case 3:
                feedback.submitReport(reportTypes[3], "");
                break;
            // Swaps the list for the text panel and changes the title; SubmitClickListener then
            // sends the typed text with reportTypes[3].
            case 4:
                feedback.title.setText("其它报错");
                feedback.listView.setVisibility(View.GONE);
                feedback.tipLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
