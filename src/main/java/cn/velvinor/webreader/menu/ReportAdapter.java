/*
 * Shows FeedbackFragment.items as rows of the report list, one label per row, reusing row views
 * through ViewHolder tags.
 */
package cn.velvinor.webreader.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class ReportAdapter extends BaseAdapter {
    final FeedbackFragment feedback;

    ReportAdapter(FeedbackFragment feedback) {
        this.feedback = feedback;
    }

    /**
     * Reads items at call time; onCreateView fills the list before the adapter is set.
     */
    public int getCount() {
        return this.feedback.items.size();
    }

    public Object getItem(int position) {
        return this.feedback.items.get(position);
    }

    /**
     * The row position doubles as the id.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; its holder is stored as the tag
        // so later calls skip findViewById, and it gets its own pressed-state background.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(this.feedback.activity).inflate(R.layout.favorite_listview_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.textItem);
            convertView.setTag(holder);
            convertView.setBackgroundDrawable(this.feedback.createItemBackground());
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String text = (String) getItem(position);
        holder.label.setText(text);
        holder.label.setTextColor(this.feedback.activity.getResources().getColor(R.color.feedback_text_color_gray));
        // The later call wins, so rows show report_page_text_color.
        holder.label.setTextColor(this.feedback.getResources().getColor(R.color.report_page_text_color));
        return convertView;

    }
}
