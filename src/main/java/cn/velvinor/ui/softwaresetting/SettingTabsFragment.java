/*
 * Builds a horizontal strip of tab buttons from the host's tab list and keeps their highlight in
 * step with the selection. onCreateView reads the tabs and fills parallel lists of backgrounds,
 * icons and titles indexed by tab position. It then creates one vertical cell and one divider per
 * tab, wires click listeners and selects the host's initial index. selectTab restyles every cell
 * and forwards the choice, and both clicks and Observer updates route through it. Everything is
 * built only when a host was passed in.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.user.UserSession;

public class SettingTabsFragment extends BaseFragment implements Observer {
	/**
	 * Set on each view creation, so it refers to the most recently created fragment.
	 */
	public static SettingTabsFragment currentInstance = null;
	View view;
	private LinearLayout tabContainer;
	private SettingTabHost tabHost;
	private TabSelectListener selectListener;
	/**
	 * tabViews, iconViews, labelViews and dividerViews hold the widgets built per tab and are read
	 * by tab position.
	 */
	private List tabViews;
	private List labelViews;
	private List iconViews;
	private List dividerViews;
	private List normalBackgrounds;
	private ArrayList tabs;
	private List normalIcons;
	private List selectedIcons;
	private List titles;

	/**
	 * With no host, onCreateView returns null and no lists are built.
	 */
	public SettingTabsFragment() {

	}

	public SettingTabsFragment(SettingTabHost host, TabSelectListener listener) {
		this.tabHost = host;
		this.selectListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (tabHost != null) {
			tabs = tabHost.getTabs();

			view = activity.getLayoutInflater().inflate(R.layout.fragment_settings_tabs,
					null);
			currentInstance = this;
			tabContainer = (LinearLayout) view.findViewById(R.id.tabs_container);
			tabViews = new ArrayList();
			labelViews = new ArrayList();
			iconViews = new ArrayList();
			dividerViews = new ArrayList();

			// Order matters. Backgrounds, icons and titles must exist before buildTabs reads them,
			// and bindClicks and selectTab need the cells that buildTabs creates.
			buildNormalBackgrounds();
			loadNormalIcons();
			loadSelectedIcons();
			loadTitles();
			buildTabs(activity);

			bindClicks(activity);

			selectTab(tabHost.getSelectedIndex(), activity);
			return view;
		} else {
			return null;
		}
	}

	@Override 
	public void onLowMemory() {
		super.onLowMemory();
	}

	private void bindClicks(Context context) {
		// Each listener captures its own position, so a click on cell 1 calls selectTab(1).
		for (int i = 0; i < tabViews.size(); i++) {
			((LinearLayout) tabViews.get(i))
					.setOnClickListener(new TabClickListener(this, i, context));
		}

	}

	/**
	 * The chosen cell gets the pressed background, selected icon and highlight colour, and the
	 * others get their selector background, normal icon and normal colour. An index outside 0 to
	 * size-1 matches no cell, so every cell shows as unselected and no callback fires.
	 */
	public void selectTab(int index, Context context) {
		for (int i = 0; i < tabs.size(); i++) {
			if (index == i) {
				((LinearLayout) tabViews.get(index))
						.setBackgroundResource(R.drawable.session_page_press);
				if (iconViews.get(i) != null) {
					((ImageView) iconViews.get(i))
							.setImageDrawable(getSelectedIcon(i));
				}
				if (labelViews.get(i) != null) {
					((TextView) labelViews.get(i)).setTextColor(activity
							.getResources().getColor(R.color.sss001));
				}
				// With three tabs, index 2 goes only to the host's onLastTabSelected, while index
				// 0 or 1 goes to the select listener.
				if (index == tabs.size() - 1) {
					tabHost.onLastTabSelected();
				} else {
					selectListener.onTabSelected(i);
				}
			} else {
				((LinearLayout) tabViews.get(i))
						.setBackgroundDrawable((Drawable) normalBackgrounds
								.get(i));
				if (iconViews.get(i) != null) {
					((ImageView) iconViews.get(i))
							.setImageDrawable(getNormalIcon(i));
				}
				if (labelViews.get(i) != null) {
					((TextView) labelViews.get(i)).setTextColor(activity
							.getResources().getColor(R.color.ss004));
				}

			}
		}
	}

	/**
	 * Builds one vertical cell per tab, each followed by a 1-pixel-wide divider, with both 50dp
	 * tall.
	 */
	private void buildTabs(Activity context) {
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setBackgroundResource(R.drawable.session_page_nor);
		// Density converts dp to pixels and adding 0.5 rounds. For example, density 1.5 gives
		// 50*1.5+0.5 = 75.5, which is cast to 75.
		float pixelsPerDP = context.getResources().getDisplayMetrics().density;

		LinearLayout.LayoutParams trl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (pixelsPerDP * 50 + 0.5), 1.0f);
		// The weight of 1.0 makes the cells share the strip's width equally.
		trl.gravity = Gravity.CENTER;

		LinearLayout tabsLayout = null;

		for (int i = 0; i < tabs.size(); i++) {
			tabsLayout = new LinearLayout(context);
			tabViews.add(tabsLayout);
			tabsLayout.setOrientation(LinearLayout.VERTICAL);
			tabsLayout.setGravity(Gravity.CENTER);

			// getScreenWidth gives the width in pixels. With width 480 and 2 tabs,
			// cellWidth = (480 - 2 + 2) / 2 = 240.
			int width = UserSession.getScreenWidth();
			int count = tabs.size();
			int cellWidth = (width - count + 2) / count;
			LinearLayout.LayoutParams trlimage = new LinearLayout.LayoutParams(
					cellWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// The cell's view id is its tab position.
			tabsLayout.setId(i);

			// There are three layouts: icon above title when both exist, icon only, or title only.
			// The single-widget cases still add an unattached placeholder TextView or ImageView,
			// so the other list gains an entry too.
			if (getNormalIcon(i) != null && getTitle(i) != null
					&& !getTitle(i).contentEquals("")) {
				ImageView icon = new ImageView(context);
				// These paddings of 10 are in pixels, not dp.
				icon.setPadding(0, 10, 0, 0);
				icon.setImageDrawable(getNormalIcon(i));
				tabsLayout.addView(icon, trlimage);
				iconViews.add(icon);
				TextView label = new TextView(context);
				label.setPadding(0, 0, 0, 10);
				label.setText(getTitle(i));
				label.setTextColor(activity.getResources().getColor(
						R.color.ss004));
				label.setTextSize(12);
				label.setGravity(Gravity.CENTER_HORIZONTAL);
				tabsLayout.addView(label, trlimage);
				labelViews.add(label);
			} else {
				if (getNormalIcon(i) != null) {
					ImageView icon = new ImageView(context);
					icon.setPadding(0, 0, 0, 0);
					icon.setImageDrawable(getNormalIcon(i));
					tabsLayout.addView(icon, trlimage);
					iconViews.add(icon);
					TextView label = new TextView(context);
					labelViews.add(label);
				} else if (getTitle(i) != null && !getTitle(i).contentEquals("")) {
					ImageView icon = new ImageView(context);
					iconViews.add(icon);
					TextView label = new TextView(context);
					label.setPadding(0, 0, 0, 0);
					label.setText(getTitle(i));
					label.setTextColor(activity.getResources().getColor(
							R.color.ss004));
					label.setTextSize(12);
					label.setGravity(Gravity.CENTER_HORIZONTAL);
					tabsLayout.addView(label, trlimage);
					labelViews.add(label);
				}
			}

			tabContainer.addView(tabsLayout, trl);
			ImageView div = new ImageView(context);
			LinearLayout.LayoutParams divl = new LinearLayout.LayoutParams(1,
					(int) (pixelsPerDP * 50 + 0.5));
			div.setBackgroundResource(R.drawable.sidebar_dividing);
			dividerViews.add(div);
			tabContainer.addView(div, divl);

		}
	}

	/**
	 * These lookups return null for a missing list or an out-of-range index instead of throwing.
	 * selectTab passes a null icon straight to setImageDrawable, which clears the image.
	 */
	private String getTitle(int index) {
		if (titles != null && index >= 0 && index < titles.size())
			return (String) titles.get(index);
		return null;
	}

	private Drawable getNormalIcon(int index) {
		if (normalIcons != null && index >= 0 && index < normalIcons.size())
			return (Drawable) normalIcons.get(index);
		return null;
	}

	private Drawable getSelectedIcon(int index) {
		if (selectedIcons != null && index >= 0 && index < selectedIcons.size())
			return (Drawable) selectedIcons.get(index);
		return null;
	}

	private void loadTitles() {
		titles = new ArrayList();
		for (int i = 0; i < tabs.size(); i++) {
			// Every tab entry must be a SoftwareSettingTab, or the cast throws.
			titles.add(((SoftwareSettingTab) tabs.get(i)).title);
		}
	}

	private void loadNormalIcons() {
		normalIcons = new ArrayList();
		for (int i = 0; i < tabs.size(); i++) {
			// A resource id of 0 or less means no icon and is stored as null to keep positions
			// aligned.
			if (((SoftwareSettingTab) tabs.get(i)).iconRes > 0) {
				normalIcons.add(activity.getResources().getDrawable(
						((SoftwareSettingTab) tabs.get(i)).iconRes));
			} else {
				normalIcons.add(null);
			}
		}
	}

	/**
	 * Reads the same iconRes as loadNormalIcons, so selected and normal icons come from one
	 * resource, and only the background and text colour change visibly. The return value is the
	 * field just filled.
	 */
	private List loadSelectedIcons() {
		selectedIcons = new ArrayList();
		for (int i = 0; i < tabs.size(); i++) {
			if (((SoftwareSettingTab) tabs.get(i)).iconRes > 0) {
				selectedIcons.add(activity.getResources().getDrawable(
						((SoftwareSettingTab) tabs.get(i)).iconRes));
			} else {
				selectedIcons.add(null);
			}
		}
		return selectedIcons;

	}

	/**
	 * Creates a new selector per tab rather than sharing one, since a drawable shared between
	 * views would share its pressed state.
	 */
	private void buildNormalBackgrounds() {
		if (tabs != null) {
			normalBackgrounds = new ArrayList();
			for (int i = 0; i < tabs.size(); i++) {
				normalBackgrounds.add(this.createBackgroundSelector());
			}
		}

	}

	/**
	 * StateListDrawable uses the first state set that matches, in the order added. Pressed,
	 * focused, disabled and selected therefore all show the pressed image, and the empty set,
	 * added last, is the fallback.
	 */
	private StateListDrawable createBackgroundSelector() {
		StateListDrawable d = new StateListDrawable();
		Drawable normal = activity.getResources().getDrawable(R.drawable.session_page_nor);
		Drawable pressed = activity.getResources().getDrawable(R.drawable.session_page_press);
		Drawable focused = activity.getResources().getDrawable(R.drawable.session_page_press);

		d.addState(new int[] { android.R.attr.state_pressed }, pressed);
		d.addState(new int[] { android.R.attr.state_focused }, focused);
		d.addState(new int[] { -android.R.attr.state_enabled }, focused);
		d.addState(new int[] { android.R.attr.state_selected }, focused);
		d.addState(new int[] {}, normal);

		return d;
	}

	@Override 
	public void onResume() {
		super.onResume();

	}

	@Override 
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override 
	public void update(Observable observable, Object data) {
		// Expects data whose string form is an integer tab index, such as the Integer that
		// TabPagerController passes to notifyObservers; null is ignored.
		if (data != null) {
			selectTab(Integer.parseInt(data.toString()), activity);
		}
	}
}
