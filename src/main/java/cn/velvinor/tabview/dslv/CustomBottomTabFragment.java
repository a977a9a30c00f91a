package cn.velvinor.tabview.dslv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.reader.ReadingJoySWSW.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user reorder the bottom tabs: a tap moves a tab one place up. Saving stores the order
 * under "tab_order" (tab ids, comma separated, as TabBarManager reads it) and tells MainTab through
 * the "custom_tab" broadcast, then closes the page.
 */
public class CustomBottomTabFragment extends BaseFragment {
	final List<Integer> order = new ArrayList<Integer>();
	private String[] names;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		names = getResources().getStringArray(R.array.maintab_tab_names);
		loadOrder();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setClickable(true);
		TextView title = new TextView(activity);
		title.setText("自定义底栏（点击上移）");
		title.setTextSize(18);
		root.addView(title);
		ListView list = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		showOrder();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new TabMoveListener(this));
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button save = new Button(activity);
		save.setText("保存");
		save.setOnClickListener(new TabSaveListener(this));
		root.addView(save);
		return root;
	}

	/** The stored order when it names every tab once, else the default order. */
	private void loadOrder() {
		order.clear();
		String stored = ReadingJoyApp.iydSysConfig.getString("tab_order", "");
		String[] ids = stored.split(",");
		if (ids.length == names.length) {
			try {
				for (String id : ids) {
					order.add(Integer.parseInt(id));
				}
			} catch (NumberFormatException e) {
				order.clear();
			}
		}
		if (order.size() != names.length) {
			order.clear();
			for (int i = 0; i < names.length; i++) {
				order.add(i);
			}
		}
	}

	private void showOrder() {
		adapter.clear();
		for (int id : order) {
			adapter.add(names[id]);
		}
	}

	final void moveUp(int position) {
		if (position > 0) {
			order.add(position - 1, order.remove(position));
			showOrder();
		}
	}

	final void saveOrder() {
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < order.size(); i++) {
			value.append(i == 0 ? "" : ",").append(order.get(i));
		}
		ReadingJoyApp.iydSysConfig.putString("tab_order", value.toString());
		Intent changed = new Intent("custom_tab");
		changed.setPackage(activity.getPackageName());
		activity.sendBroadcast(changed);
		finishPage();
	}
}
