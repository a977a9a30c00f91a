/*
 * Abstract drop-down list menu. The constructor stores the context and label list, then init
 * inflates the list layout, attaches a MenuAdapter and a MenuItemClickListener2 that read back
 * into this object, picks a background from getLocation and wraps the layout in a focusable,
 * outside-touchable PopupWindow. Subclasses supply onItemSelected, which runs before the popup is
 * dismissed.
 */
package cn.velvinor.webview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * popup menu，下拉列表选项
 */

public abstract class ListPopupMenu {
     /**
      * Read by MenuAdapter to inflate rows and resolve colours.
      */
     Context mContext;
	 /**
	  * Package-visible so MenuItemClickListener2 can dismiss it after a selection.
	  */
	 PopupWindow popup;
	private ListView listView;
	 /**
	  * Label list shown by MenuAdapter; each element must be a String.
	  */
	 ArrayList items;

	public ListPopupMenu(Context context, ArrayList lb) {
		mContext = context;
		items = lb;
		// init runs inside the constructor, so a subclass getLocation override is called before
		// the subclass's own fields are assigned.
		init();

	}
	
	private void configureScrollFix(final PopupWindow popup) {	
		// Below API 14 only: swaps the popup's private scroll listener for a ScrollAnchorListener
		// wrapping the original, so scroll changes are forwarded only while the anchor reference
		// still holds a view. Any reflection failure is printed and the stock listener stays in
		// place.
		if (Build.VERSION.SDK_INT < 14) {
			try {
				Field anchorField = PopupWindow.class
						.getDeclaredField("mAnchor");
				anchorField.setAccessible(true);

				Field listenerField = PopupWindow.class
						.getDeclaredField("mOnScrollChangedListener");
				listenerField.setAccessible(true);

				ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listenerField
						.get(popup);

				ViewTreeObserver.OnScrollChangedListener newListener = new ScrollAnchorListener(this,
						anchorField, popup, originalListener);
				listenerField.set(popup, newListener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * ColorStateList takes the first matching state set, so order decides: pressed, then enabled,
	 * then focused, window-focused and the empty default. An enabled, unpressed view therefore
	 * gets colorEnabled, and colorFocused or colorWindowFocused apply only to disabled views.
	 */
	final ColorStateList createTextColors(
			Context context,
			int colorNormal,
			int colorPressed,
			int colorFocused,
			int colorEnabled,
			int colorWindowFocused
			) {
		int[] colors = {
				colorPressed,
				colorEnabled,
				colorFocused,
				colorWindowFocused,
				colorNormal };
		int[][] states = {new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_enabled },
				new int[] { android.R.attr.state_focused },
				new int[] { android.R.attr.state_window_focused }, new int[0] };
		return new ColorStateList(states, colors);
	}


	private void init() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View LayoutForm = mLayoutInflater.inflate(R.layout.pulldown_menu, null);

		listView = (ListView) LayoutForm
				.findViewById(R.id.pulldown_list);

		
		listView.setAdapter(new MenuAdapter(this));
		listView.setOnItemClickListener(
				new MenuItemClickListener2(this));
		// The base getLocation always returns "left", so the right-hand background is used only
		// when a subclass overrides it.
		if("left".contentEquals(getLocation())){
			
			listView.setBackgroundResource(R.drawable.iyd_app_popmenu_item_left_bg);
		}else{
			listView.setBackgroundResource(R.drawable.iyd_app_popmenu_item_right_bg);
		}
		popup = new PopupWindow(LayoutForm, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		
		configureScrollFix(popup);
		
		popup.setOutsideTouchable(true);
		// Colour 0 gives a fully transparent background drawable.
		popup.setBackgroundDrawable(new PaintDrawable(0));

	}


	
	public void showAt(View root) {
		// Any exception from showing is swallowed, so a failed show leaves the menu hidden without
		// an error.
		try {
			popup.showAsDropDown(root);
		} catch (Exception ex) {
		}
	}

	/**
	 * Called with the clicked position before the popup is dismissed.
	 */
	public abstract void onItemSelected(int index);
	
	public String getLocation(){
		return "left";
	}

	public PopupWindow getPopup() {
		return popup;
	}
}
