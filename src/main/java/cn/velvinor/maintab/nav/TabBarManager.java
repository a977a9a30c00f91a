/*
 * Builds a horizontal, scrollable tab bar from a string array of names and highlights the selected
 * tab. setup reads the screen width and names; loadTabOrder then reads a saved display order,
 * loads the icon lists and builds one icon-and-label item per name; selectTab highlights a tab and
 * notifies observers with its id. Two indexes run through the class: the display position i, used
 * for the view lists, and the tab id, used for the icon lists. tabOrder links them, since
 * tabOrder.get(i) is the tab id shown at position i.
 */
package cn.velvinor.maintab.nav;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.tabview.util.LevelTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TabBarManager extends Observable implements Observer
{
	private List tabLayouts = null;
	private List tabImageViews = null;
	private List tabTextViews = null;
	private String[] tabNames;

	private HorizontalScrollView scrollView = null;
	private int screenWidth = 0;
	private volatile int tabHeight = 0;

	private static TabBarManager instance = null;
	// icons put back into inactiveIcons when a tab is selected
    private final int[] activeIconIds = new int[]{2130838350, 2130838332, 2130838347, 2130838344, 2130838341};
    // icons with an update badge
    private final int[] badgeIconIds = new int[]{2130838349, 2130838331, 2130838346, 2130838343, 2130838340};
    /**
     * Maps display position to tab id. loadTabOrder refills the same list, and TabClickListener
     * reads it directly.
     */
    List<Integer> tabOrder;
	private static final int tabCount = LevelTable.levels.length;
	/**
	 * This is the divisor for each item's width. With more than five tabs it is 5.5, so a 1080 px
	 * screen gives 196 px items; with four tabs it is 4, giving 270 px.
	 */
	public static final float visibleTabCount = tabCount > 5 ? 5.5f : tabCount;

	/**
	 * inactiveIcons and activeIcons hold one drawable per tab id, five each, so a tab id must be
	 * below five to index them.
	 */
	private List inactiveIcons;
	private List activeIcons;
	private List stateIcons;

	private TabBarManager() {}

	public static TabBarManager getInstance()
	{
		if (instance == null)
			instance = new TabBarManager();
		return instance;
	}

	/**
	 * An empty 'tab_order' value gives the order 0..n-1. A value whose segment count differs from
	 * the number of names is erased, and 0..n-1 is used instead. Otherwise each segment is parsed
	 * as a tab id, so '2,0,1,3,4' puts tab 2 first. A non-numeric segment throws
	 * NumberFormatException.
	 */
	private void loadTabOrder(Activity activity) {
		if (tabOrder != null)
			tabOrder.clear();
		else
			tabOrder = new ArrayList();
		String orderCfg = ReadingJoyApp.iydSysConfig.getString("tab_order", "");
		
		if (TextUtils.isEmpty(orderCfg))
		{
			for (int i = 0; i < tabNames.length; i++)
				tabOrder.add(i);
		}
		else
		{
			String[] segs = orderCfg.split(",");
			if (segs.length != tabNames.length)
			{
				ReadingJoyApp.iydSysConfig.putString("tab_order", "");
				for (int i = 0; i < tabNames.length; i++)
					tabOrder.add(i);
			}
			else
			{
				for (String sz : segs) {
					tabOrder.add(Integer.parseInt(sz));
				}
			}
		}
		// The icons are loaded before initTabBar because buildTabs reads inactiveIcons through
		// getDrawable.
		initStateIcons();

		/*
		 * 初始化默认未选中Tab图标
		 */
		initInactiveIcons();

		/*
		 * 初始化Tab激活图标
		 */
		initActiveIcons();

		/*
		 * 加载tabbar
		 */
		initTabBar(activity);
	}

	private void initTabBar(Activity activity) {
		if (tabImageViews != null)
			tabImageViews.clear();
		else
			tabImageViews = new ArrayList();
		if (tabTextViews != null)
			tabTextViews.clear();
		else
			tabTextViews = new ArrayList();

		tabLayouts = new ArrayList();
		// The bar is emptied first, so reload rebuilds the items instead of adding a second set.
		LinearLayout tarbar = (LinearLayout) activity.findViewById(2131230746);
		tarbar.removeAllViews();
		tarbar.setOrientation(LinearLayout.HORIZONTAL);

		/*
		 * 定义Tab布局区域
		 */
		if (scrollView == null)
			scrollView = (HorizontalScrollView) activity.findViewById(2131230736);

		// 55 dp is converted to pixels and rounded; for example, density 1.5 gives 82.5 + 0.5,
		// truncated to 83.
		tabHeight = (int) (55 * activity.getResources().getDisplayMetrics().density + 0.5);
		LayoutParams tabParam = new LayoutParams(LayoutParams.FILL_PARENT, tabHeight, 1);
		tabParam.gravity = Gravity.CENTER;

		/*
		 * 初始化Tab信息(创建Tab，设置图标、文字，设置监听器，加入布局)
		 */
		buildTabs(activity, tarbar, tabParam);
	}

	private void buildTabs(Activity activity, LinearLayout tarbar, LayoutParams tabParam) {
		if (tabLayouts == null)
			tabLayouts = new ArrayList();
		else
			tabLayouts.clear();
		for (int i = 0; i < tabNames.length; i++)
		{
			LinearLayout tabView = new LinearLayout(activity);
			tabView.setOrientation(LinearLayout.VERTICAL);
			tabView.setGravity(Gravity.CENTER);
			tabView.setPadding(0, 0, 0, 5);
			// Both icon and label get this width, screenWidth / visibleTabCount truncated;
			// screenWidth stays 0 unless setup ran first.
			LayoutParams itemParam = new LayoutParams((int) (screenWidth / visibleTabCount), LayoutParams.WRAP_CONTENT);

			tabView.setId(i);

			ImageView img = new ImageView(activity);
			// Icon and label both go through tabOrder, so position i shows tab tabOrder.get(i).
			img.setImageDrawable(getDrawable(i));
			tabView.addView(img, itemParam);
			tabImageViews.add(img);

			TextView txt = new TextView(activity);
			txt.setText(tabNames[tabOrder.get(i)]);
			txt.setTextColor(ReadingJoyApp.iydSysApp.getResources().getColor(2131296293));
			txt.setTextSize(12.0f);
			txt.setGravity(Gravity.CENTER_HORIZONTAL);
			tabView.addView(txt, itemParam);
			tabTextViews.add(txt);

			bindClick(i, tabView);

			tabLayouts.add(tabView);

			tarbar.addView(tabView, tabParam);
		}
	}

	private List initInactiveIcons() {
		if (inactiveIcons != null)
			inactiveIcons.clear();
		else
			inactiveIcons = new ArrayList();
		inactiveIcons.add(ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838350));
		inactiveIcons.add(ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838332));
		inactiveIcons.add(ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838347));
		inactiveIcons.add(ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838344));
		inactiveIcons.add(ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838341));
		return inactiveIcons;
	}

	private List initActiveIcons() {
		if (activeIcons != null)
			activeIcons.clear();
		else
			activeIcons = new ArrayList();
		activeIcons.add(ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838348));
		activeIcons.add(ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838330));
		activeIcons.add(ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838345));
		activeIcons.add(ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838342));
		activeIcons.add(ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838339));
		return activeIcons;
	}

	private void initStateIcons()
	{
		try
		{
			stateIcons = new ArrayList();
			final int cnt = LevelTable.levels.length;
			for (int i = 0; i < cnt; i++)
			{
				stateIcons.add(createStateIcon());
			}
		}
		catch (Exception e)
		{
		}
	}

	private StateListDrawable createStateIcon()
	{
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable normalDrawable = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837504);
		Drawable pressedDrawable = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837504);
		Drawable focusedDrawable = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130838351);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, focusedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, focusedDrawable);
		stateListDrawable.addState(new int[] {}, normalDrawable);
		return stateListDrawable;
	}

	/**
	 * Each listener keeps only the display position and looks up the tab id in tabOrder at click
	 * time, so a refilled order takes effect without rebinding.
	 */
	private void bindClick(int id, LinearLayout ll) {
		ll.setOnClickListener(new TabClickListener(this, id));
	}

	/**
	 * Re-reads the saved order, rebuilds the icons and items, then selects. tabNames must already
	 * be set by setup.
	 */
	public void reload(Activity activity, int id)
	{
		loadTabOrder(activity);
		selectTab(id);
	}

	public void setup(Activity activity, int id)
	{
		screenWidth = ReadingJoyApp.getInstance().getScreenWidth();
		scrollView = (HorizontalScrollView) activity.findViewById(2131230736);
		tabTextViews = new ArrayList();
		tabImageViews = new ArrayList();

		/*
		 * 获取Tab名称
		 */
		tabNames = activity.getResources().getStringArray(2131165192);

		/*
		 * 初始化Tab
		 */
		loadTabOrder(activity);
		selectTab(id);
	}

	public void selectTab(int id)
	{
		updateSelection(id);
		setChanged();
		notifyObservers(id);
	}

	/**
	 * With no items built, it rebuilds the bar, which needs tabNames, tabOrder and the icon lists
	 * from an earlier setup. Otherwise it only replaces the click listeners.
	 */
	public void refresh(Activity activity)
	{
		if (tabLayouts == null || tabLayouts.size() <= 0)
		{
			initTabBar(activity);
			return;
		}

		for (int i = 0; i < tabLayouts.size(); i++)
		{
			bindClick(i, (LinearLayout)tabLayouts.get(i));
		}
	}

	/**
	 * Takes a display position and maps it through tabOrder to a tab id; returns null until the
	 * icon lists are loaded.
	 */
	private Drawable getActiveDrawable(int i)
	{
		return inactiveIcons == null ? null : (Drawable) activeIcons.get(tabOrder.get(i));
	}

	private Drawable getDrawable(int i)
	{
		return inactiveIcons == null ? null : (Drawable) inactiveIcons.get(tabOrder.get(i));
	}

	/**
	 * tabwhat is a tab id. The badge icon stays until that tab is selected, when updateSelection
	 * puts the plain icon back.
	 */
	public void markBadge(int tabwhat, int id)
	{
		inactiveIcons.set(tabwhat, ReadingJoyApp.iydSysApp.getResources().getDrawable(badgeIconIds[tabwhat]));
		selectTab(id);
	}

	/**
	 * Exceptions are caught and dropped, so an id of five or more fails at the first icon set and
	 * leaves the bar as it was; negative ids do nothing.
	 */
	private void updateSelection(int id)
	{
		try
		{
			if (id >= 0)
			{
				inactiveIcons.set(id, ReadingJoyApp.iydSysApp.getResources().getDrawable(activeIconIds[id]));
				// While the new-books flag is set, selecting tab 0 clears the flag, and selecting
				// any other tab puts the badge on tab 0's icon.
				boolean bNewBooks = ReadingJoyApp.iydSysConfig.getBoolean("canBookUpdateIconShow", false);
				if (bNewBooks)
				{
					if (id == 0)
					{
						ReadingJoyApp.iydSysConfig.putBoolean("canBookUpdateIconShow", false);
					}
					else
					{
						inactiveIcons.set(0, ReadingJoyApp.iydSysApp.getResources().getDrawable(badgeIconIds[0]));
					}
				}

				// Walks the display positions and compares each tab id with id. The match gets its
				// active icon and highlight color; every other item is repainted with its inactive
				// icon and default color.
				for (int i = 0; i < tabOrder.size(); i++)
				{
					int index = tabOrder.get(i);
					if (id == index)
					{
						// Display positions 5 and up scroll by whole item widths; for example,
						// position 6 with 196 px items scrolls to 196 * 2 = 392. Earlier positions
						// scroll back to the start.
						if (i > 4)
							scrollView.smoothScrollTo(((LinearLayout) tabLayouts.get(i)).getWidth() * (i - 5 + 1), 0);
						else
							scrollView.smoothScrollTo(0, 0);
						if (tabImageViews.get(i) != null)
							((ImageView) tabImageViews.get(i)).setImageDrawable(getActiveDrawable(i));
						if (tabTextViews.get(i) != null)
							((TextView) tabTextViews.get(i)).setTextColor(ReadingJoyApp.iydSysApp.getResources().getColor(
									2131296314));
					}
					else
					{
						if (tabImageViews.get(i) != null)
							((ImageView) tabImageViews.get(i)).setImageDrawable(getDrawable(i));
						if (tabTextViews.get(i) != null) {
							((TextView) tabTextViews.get(i)).setTextColor(ReadingJoyApp.iydSysApp.getResources().getColor(2131296293));
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Highlights without calling notifyObservers, so an id received here is not passed on to this
	 * bar's observers.
	 */
	public void update(Observable observable, Object data) {
		updateSelection((Integer) data);
	}
}
