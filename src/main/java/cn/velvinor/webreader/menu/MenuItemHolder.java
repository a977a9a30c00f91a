/*
 * View holder kept as a grid cell's tag by MenuListAdapter, so recycled cells skip view lookups
 * and density reads.
 */
package cn.velvinor.webreader.menu;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuItemHolder{

	final MenuListAdapter adapter;
	TextView label;
	ImageView icon;
	LinearLayout container;
	float density;
	public MenuItemHolder(MenuListAdapter adapter){
		this.adapter = adapter;
	}
}
