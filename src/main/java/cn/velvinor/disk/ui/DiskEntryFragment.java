/*
 * Entry screen with two click targets, both opened through the activity's showIydFragment. The add
 * layout opens DiskFragment, and the add button opens NetDiskFragment at /apps/Readingjoy.
 * onCreateView inflates the layout and finds both views before bindListeners attaches the
 * listeners.
 */
package cn.velvinor.disk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.R;

public class DiskEntryFragment extends BaseFragment {
    private LinearLayout addLayout;
    private TextView addButton;

    /**
     * Must run after both views are found in onCreateView; otherwise setOnClickListener is called
     * on null.
     */
    private void bindListeners() {
        this.addButton.setOnClickListener(new DiskEntryOpenListener(this));
        this.addLayout.setOnClickListener(new DiskEntryAddListener(this));
    }

    // 添加网盘：打开网盘选择
    final void onAddClick() {
        // Registers DiskFragment under the tag disk_list_fragment with no arguments bundle.
        this.activity.showIydFragment(DiskFragment.class, "disk_list_fragment", true, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903101, container, false);
        this.addLayout = (LinearLayout) view.findViewById(R.id.disk_entry_add_layout);
        this.addButton = (TextView) view.findViewById(R.id.disk_entry_add_btn);
        // Listeners are bound before the view is returned, so both targets respond as soon as they
        // are shown.
        bindListeners();
        return view;
    }


}
