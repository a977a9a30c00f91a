/*
 * Builds a bottom bar for a web page from a JSON page config fetched through the bridge and turns
 * taps into tab selection, JavaScript calls, submenus or a close action. setBridge must be called
 * before init, which parses screenType, closeConf and closeStr, loads one item per configured
 * entry plus a trailing exit item, fills lists indexed by tab position, lays out the tabs and
 * binds one TabClickListener each. A tap goes to onTabClicked, which first runs updateSelection;
 * in tab mode the TabSelectListener receives the index.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewBottomBar extends BaseTabView {
	 private LinearLayout tabContainer;
	 /**
	  * One state drawable per item plus one spare, indexed by tab position.
	  */
	 private List tabBackgrounds;
	 /**
	  * One entry per item: a Drawable, or null when the item's icon id is not above zero.
	  */
	 private List icons;
	 /**
	  * Item texts by position; the exit entry's text is null.
	  */
	 private List labels;
	 private List menuIcons;
	 /**
	  * tabViews, iconViews and labelViews are indexed by tab position; buildTabs adds an icon and
	  * label entry for a tab only when it is the exit tab or has an icon or a non-empty label, and
	  * updateSelection relies on that alignment.
	  */
	 private List tabViews;
	 private List iconViews;
	 private List labelViews;
	 private ArrayList items;
	 /**
	  * "tab" reads the config's "tabs" array and "button" reads "buttons"; any other value yields
	  * no config entries, only the exit item.
	  */
	 private String screenType = "";
	 private JSONObject config;
	 private TabSelectListener tabListener;
	 /**
	  * Package-visible because listeners and popups call refreshContent and loadJavascript on it.
	  */
	 WebContainer bridge;
	 /**
	  * Display density, set in init; MenuClickListener uses it for the submenu offset.
	  */
	 float density;
	 /**
	  * When true, tapping the exit tab opens CloseConfirmPopup instead of refreshing content
	  * straight away.
	  */
	 private boolean closeConf = false;
	 String closeText;
	 /**
	  * Only stores the context; nothing is built until setBridge and init are called.
	  */
	 public WebviewBottomBar(Context context, Bundle arguments) {
		 super(context, arguments);
		 this.context = context;
	 }

	private void bindClickListeners(Context context) {
		// Listener i carries index i, which onTabClicked also uses as an index into the config's
		// "buttons" array.
		for (int i = 0; i < tabViews.size(); i++) {
			LinearLayout view = (LinearLayout) tabViews.get(i);
			view.setOnClickListener(new TabClickListener(this, i));
		}
	}

	/**
	 * Returns null for a missing list or an out-of-range position rather than throwing.
	 */
	private String getLabel(int position) {
		return (this.labels != null) && (position >= 0)
				&& (position < this.labels.size()) ? (String) this.labels
				.get(position) : null;
	}

	private Drawable getIcon(int position) {
		return (this.icons != null) && (position >= 0)
				&& (position < this.icons.size()) ? (Drawable) this.icons
				.get(position) : null;
	}

	/**
	 * Selection is updated first. A "button" entry then runs its named JS function. A "menu" entry
	 * opens its submenu on each click, while the tab keeps its own click listener.
	 */
	final void onTabClicked(int tabIndex) {
	    // Selection, including the exit tab's close handling, runs before the config lookup below.
	    updateSelection(tabIndex, this.context);
		try {
			JSONArray buttonList = this.config.getJSONArray("buttons");
			// For the exit tab the index is one past the last button, so this throws
			// JSONException: the exit handling has already run and setNavigationVisible is
			// skipped. A config without a "buttons" array also ends in the catch.
			JSONObject tab = buttonList.getJSONObject(tabIndex);
			String type = tab.getString("type");
			if (type.contentEquals("button")) {

				final String jsFuncName = tab.getString("jsFunc");
			    // When AppStoragePaths.isAvailable() is false a toast is shown and the method
			    // returns before the function runs or navigation is shown.
			    if(!AppStoragePaths.isAvailable()){
					ToastUtil.makeText(R.string.msg_04_02,
							Toast.LENGTH_SHORT).show();
			    	return;
				}
				// A jsFunc of "share" becomes "javascript:share()"; the name is inserted
				// unchanged.
				bridge.loadJavascript("javascript:" + jsFuncName + "()");
			} else if (type.contentEquals("menu")) {
				JSONArray subMenu = tab.getJSONArray("submenu");
				ArrayList items = new ArrayList();
				ArrayList jsFuncs = new ArrayList();
				// Names and functions are added in step, so popup row i runs jsFuncs entry i.
				for (int i = 0; i < subMenu.length(); i++) {
					JSONObject item = subMenu.getJSONObject(i);
					String menuLabel = item.getString("name");
					String jsFuncName = item.getString("jsFunc");
					items.add(menuLabel);
					jsFuncs.add(jsFuncName);
				}
				new MenuClickListener(this, items, jsFuncs)
						.onClick((LinearLayout) this.tabViews.get(tabIndex));
			}

			// Reached only when the lookup succeeds and no early return happened; an unknown type
			// comes straight here.
			bridge.setNavigationVisible(true);

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * First match wins: a pressed view gets iyd_white and any other enabled view iyd_blue, so the
	 * focused and selected entries apply only to disabled views.
	 */
	private ColorStateList createTextColors() {
		int[] colors = {
				context.getResources().getColor(R.color.iyd_white),
				context.getResources().getColor(R.color.iyd_blue),
				context.getResources().getColor(R.color.iyd_white),
				context.getResources().getColor(R.color.iyd_white),
				context.getResources().getColor(R.color.iyd_blue) };
		int[][] states = {new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_enabled },
				new int[] { android.R.attr.state_focused },
				new int[] { android.R.attr.state_selected }, new int[0] };
		return new ColorStateList(states, colors);
	}

    private void buildTabs(Activity activity) {
		this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		this.tabContainer
				.setBackgroundResource(R.drawable.iyd_app_bottom_tab_bg);
		// Bar height is 50 dp truncated to pixels: density 1.5 gives 75 px.
		int bottomBarHeight = (int) (50.0F * activity.getResources()
				.getDisplayMetrics().density);
		// Width -1 is MATCH_PARENT with weight 1, so tabs share the row equally; gravity 17 is
		// Gravity.CENTER.
		LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(
				-1, bottomBarHeight, 1.0F);
		barLayoutParams.gravity = 17;

		// Separators are 90% of the bar height, truncated: 75 px gives 67.
		int separatorHeight = (int) (bottomBarHeight * 0.90D);

		for (int i = 0; i < this.items.size(); i++) {
			LinearLayout tabParent = new LinearLayout(activity);
			this.tabViews.add(tabParent);
			tabParent.setOrientation(LinearLayout.VERTICAL);
			tabParent.setGravity(17);
			// Width for a tab's child views is (screen width - n + 2) / n with integer division:
			// 720 px and 4 tabs give 718 / 4 = 179.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					(UserSession.getScreenWidth() - this.items.size() + 2)
							/ this.items.size(), -2);

			// Each tab view's id is its position.
			tabParent.setId(i);

			// 如果是最后一项，设置为退出按钮
			if (i == this.items.size() - 1) {
				((LinearLayout) this.tabViews.get(i))
						.setBackgroundDrawable((Drawable) this.tabBackgrounds
								.get(i));
				// The last item always becomes the exit tab, with the exit drawable, no padding
				// and wrap-content size.
				ImageView iconView = new ImageView(activity);
				iconView.setPadding(0, 0, 0, 0);
				iconView.setImageDrawable(this.context.getResources()
						.getDrawable(R.drawable.iyd_app_bottom_tab_exit));
				tabParent.addView(iconView, new LinearLayout.LayoutParams(-2,
						-2));
				this.iconViews.add(iconView);
				// This TextView is never added to the layout; it only keeps labelViews aligned
				// with tab positions.
				TextView tv2 = new TextView(activity);
				this.labelViews.add(tv2);
			}
			// 添加图标跟文本
			else if ((getIcon(i) != null)
					&& (getLabel(i) != null && !getLabel(i).contentEquals(""))) {
				// Icon and label: the icon gets 10 px top padding and the label 10 px bottom
				// padding, with 12 sp text centred horizontally.
				ImageView iconView = new ImageView(activity);
				iconView.setPadding(0, 10, 0, 0);
				iconView.setImageDrawable(getIcon(i));
				tabParent.addView(iconView, layout);
				this.iconViews.add(iconView);
				TextView tv2 = new TextView(activity);
				tv2.setPadding(0, 0, 0, 10);
				tv2.setText(getLabel(i));
				tv2.setTextColor(createTextColors());
				tv2.setTextSize(12.0F);
				tv2.setGravity(1);
				tabParent.addView(tv2, layout);

				this.labelViews.add(tv2);
			} else if (getIcon(i) != null) {
				// Icon only: the tab is marked unclickable here, and an unattached TextView keeps
				// labelViews aligned.
				ImageView iconView = new ImageView(activity);
				iconView.setPadding(0, 0, 0, 0);
				iconView.setImageDrawable(getIcon(i));
				tabParent.addView(iconView, layout);
				tabParent.setClickable(false);
				this.iconViews.add(iconView);
				TextView tv2 = new TextView(activity);
				this.labelViews.add(tv2);
			} else if ((getLabel(i) != null)
					&& (!getLabel(i).contentEquals(""))) {
				// Label only: an unattached ImageView keeps iconViews aligned.
				ImageView iconView = new ImageView(activity);
				this.iconViews.add(iconView);
				TextView tv2 = new TextView(activity);
				tv2.setPadding(0, 0, 0, 0);
				tv2.setText(getLabel(i));
				tv2.setTextColor(createTextColors());
				tv2.setTextSize(12.0F);
				tv2.setGravity(1);
				tabParent.addView(tv2, layout);
				this.labelViews.add(tv2);

			}

			// A tab that is not last and has neither icon nor label arrives here empty and adds no
			// icon or label entry.
			this.tabContainer.addView(tabParent, barLayoutParams);

			// A 1 px separator follows every tab, including the exit tab.
			ImageView separator = new ImageView(activity);
			LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
					1, separatorHeight);
			separatorParams.gravity = 17;
			separator.setBackgroundResource(R.drawable.iyd_app_bottom_tab_sep);
			this.tabContainer.addView(separator, separatorParams);
		}
	}

    private List buildMenuIcons() {
		this.menuIcons = new ArrayList();
		for (int i = 0; i < this.items.size(); i++)
			if (((TabItem) this.items.get(i)).icon > 0) {
				this.menuIcons.add(this.context.getResources().getDrawable(
						((TabItem) this.items.get(i)).icon));
			} else {
				this.menuIcons.add(null);
			}
		return this.menuIcons;
	}

	private void buildTabBackgrounds() {
		try {
			int count = this.items.size();
			this.tabBackgrounds = new ArrayList();
			// Creates count + 1 backgrounds, one more than there are tabs; an exception stops the
			// loop and is printed.
			for (int i = 0; i < count + 1; i++)
				this.tabBackgrounds.add(createTabBackground());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Pressed, focused, disabled and selected states all show iyd_app_selected_tab_bg; only the
	 * remaining default shows iyd_app_normal_bg. A new instance is built for each tab.
	 */
	private StateListDrawable createTabBackground() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable drawableDefault = this.context.getResources().getDrawable(
				R.drawable.iyd_app_normal_bg);
		Drawable drawablePressed = this.context.getResources().getDrawable(
				R.drawable.iyd_app_selected_tab_bg);
		Drawable drawableFocused = this.context.getResources().getDrawable(
				R.drawable.iyd_app_selected_tab_bg);
		stateListDrawable.addState(
				new int[] { android.R.attr.state_pressed }, drawablePressed);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused },
				drawableFocused);
		stateListDrawable.addState(new int[] { -(android.R.attr.state_enabled) },
				drawableFocused);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected },
				drawableFocused);
		stateListDrawable.addState(new int[0], drawableDefault);
		return stateListDrawable;
	}

	private void loadIcons() {
		int count = this.items.size();
		this.icons = new ArrayList();
		// loadItems gives config entries icon -1, so with its items only the exit item gets a
		// drawable.
		for (int i = 0; i < count; i++)
			if (((TabItem) this.items.get(i)).icon > 0) {
				this.icons.add(this.context.getResources().getDrawable(
						((TabItem) this.items.get(i)).icon));
			} else
				this.icons.add(null);
	}

	private void loadLabels() {
		this.labels = new ArrayList();
		// The exit item's text is null, so its label entry is null.
		for (int i = 0; i < this.items.size(); i++)
			this.labels.add(((TabItem) this.items.get(i)).text);
	}

	private void loadItems() {
		this.items = new ArrayList();
		try {
			JSONArray pageList = null;
			// With screenType "button" and three buttons this yields four items, the exit at index
			// 3.
			if (this.screenType.contentEquals("tab")) {
				pageList = this.config.getJSONArray("tabs");
			} else if (this.screenType.contentEquals("button")) {
				pageList = this.config.getJSONArray("buttons");
			}
			// An unrecognised screenType leaves pageList null and len 0, so only the exit item is
			// added.
			int len = pageList != null ? pageList.length() : 0;

			for (int i = 0; i < len; i++) {
				JSONObject pageItem = pageList.getJSONObject(i);
				TabItem tab = new TabItem(this);
				tab.text = pageItem.getString("name");
				tab.icon = -1;
				this.items.add(tab);
			}

			// 退出按钮
			TabItem exit = new TabItem(this);
			exit.text = null;
			exit.icon = R.drawable.iyd_app_bottom_tab_exit;
			this.items.add(exit);

		} catch (JSONException e) {
			// A JSONException, such as a missing array or "name", is printed; entries parsed so
			// far stay but the exit item is not added, so the last parsed entry takes the exit
			// position in buildTabs and updateSelection.
			e.printStackTrace();
		}
	}

	public void setTabListener(TabSelectListener listener) {
		this.tabListener = listener;
	}

	public void setBridge(WebContainer webview) {
		this.bridge = webview;
	}

	/*
	 * 选项卡更新选择状态
	 */
	public void updateSelection(int position, Context context) {

		// Every tab is visited, selected or not, so one call restyles the whole bar.
		for (int i = 0; i < this.items.size(); i++)
			if (position == i) {
				((LinearLayout) this.tabViews.get(i))
						.setBackgroundDrawable((Drawable) this.tabBackgrounds
								.get(i));
				if (this.labelViews.get(i) != null)
					((TextView) this.labelViews.get(i))
							.setTextColor(createTextColors());

				// The last position is the exit tab: it opens the confirmation popup when
				// closeConf is set, otherwise calls refreshContent at once.
				if (position == this.items.size() - 1) {
					// 退出
					((ImageView) this.iconViews.get(i))
							.setImageDrawable(createIconSelector());
					if (this.closeConf) {
						new CloseConfirmPopup(this).show();
					} else {
						bridge.refreshContent();
					}
				} else if (this.screenType.contentEquals("tab")) {

					((LinearLayout) this.tabViews.get(position))
							.setBackgroundResource(R.drawable.iyd_app_selected_tab_bg);

					// tabListener, called next with the index, must be set before any tab-mode
					// selection.
					if (this.iconViews.get(i) != null)
						((ImageView) this.iconViews.get(i))
								.setImageDrawable(createIconSelector());
					if (this.labelViews.get(i) != null)
						((TextView) this.labelViews.get(i))
								.setTextColor(createTextColors());

					// 选项卡
					tabListener.onTabSelected(i);

				} else if (this.screenType.contentEquals("button")) {
					// 菜单
				}
			} else {
				((LinearLayout) this.tabViews.get(i))
						.setBackgroundDrawable((Drawable) this.tabBackgrounds
								.get(i));
				// Unselected tabs get their plain background, createIconSelector and white text.
				if (this.iconViews.get(i) != null) {
					((ImageView) this.iconViews.get(i))
							.setImageDrawable(createIconSelector());
				}
				if (this.labelViews.get(i) != null)
					((TextView) this.labelViews.get(i))
							.setTextColor(Color.WHITE);
			}
	}

	public void init() {
		// Set first because MenuClickListener reads density whenever a submenu opens.
		density = this.context.getResources().getDisplayMetrics().density;
		try {
			// A missing key or unparsable string is printed and values parsed before the failure
			// stay: a config without "closeConf" keeps config but leaves closeConf false and
			// closeText null.
			config = new JSONObject(bridge.getPageConfig());
			this.screenType = config.getString("screenType");
			this.closeConf = config.getBoolean("closeConf");
			this.closeText = config.getString("closeStr");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Views are built only when a config was parsed; otherwise the bar stays empty.
		if ((this.config != null) && !this.config.toString().contentEquals("")
				&& !this.config.toString().contentEquals("null")) {
			// Order matters: items feed the background, icon and label lists, buildTabs reads them
			// and fills tabViews, and bindClickListeners needs tabViews. The context must be an
			// IydBaseActivity for the casts below.
			loadItems();
			this.rootView = ((ViewGroup) View
					.inflate(this.context, R.layout.iyd_app_tab, null));
			this.tabContainer = ((LinearLayout) findViewById(R.id.iyd_app_tab_container));
			this.tabViews = new ArrayList();
			this.labelViews = new ArrayList();
			this.iconViews = new ArrayList();
			buildTabBackgrounds();
			loadIcons();
			buildMenuIcons();
			loadLabels();
			buildTabs((IydBaseActivity) this.context);
			this.bindClickListeners((IydBaseActivity) this.context);
			// With only the exit item nothing is pre-selected; otherwise bridge.getTabCount()
			// picks the tab, and a value equal to the exit position runs the close handling during
			// init.
			if (items.size() != 1) {
				updateSelection(this.bridge.getTabCount(),
						(IydBaseActivity) this.context);
			}
		}
	}

	public StateListDrawable createIconSelector() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Both entries use iyd_app_bottom_tab_exit, so an icon given this selector shows the exit
		// image in every state.
		stateListDrawable.addState(new int[] {
				android.R.attr.state_pressed,
				android.R.attr.state_enabled }, this.context.getResources()
				.getDrawable(R.drawable.iyd_app_bottom_tab_exit));
		stateListDrawable.addState(new int[] {},
				this.context.getResources().getDrawable(
						R.drawable.iyd_app_bottom_tab_exit));
		return stateListDrawable;
	}
}
