/*
 * Makes list and grid views as tall as their content by measuring adapter item views and writing
 * the total into their layout params. It can also scroll a ScrollView to the top after a short
 * delay.
 */
package cn.velvinor.bookcity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

public class ListViewHeightUtil {
	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static int setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;

		if (listAdapter == null)
			return totalHeight;

		// Every item is inflated and measured, so the cost grows with the item count. measure(0,
		// 0) passes UNSPECIFIED, so each item reports its unconstrained natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {

			// listAdapter.getCount()返回数据项的数目

			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		// Needs existing layout params, since getLayoutParams can return null. For example, items
		// of 40, 50 and 60 px with a 2 px divider give 150 + 2 * 2 = 154.
		final ViewGroup.LayoutParams params = listView.getLayoutParams();

		// listView.getDividerHeight()获取子项间分隔符占用的高度

		// params.height最后得到整个ListView完整显示需要的高度

		params.height = totalHeight+(listView.getDividerHeight()*Math.max(0, listAdapter.getCount()-1));
		listView.setLayoutParams(params);
		
		return params.height;
	}
	
	
	/**
	 *
	 * 用于计算gridview 的尺寸
	 *
	 * @param gridView
	 */
	public static void setGridViewHeight(GridView gridView) {
	    ListAdapter listAdapter = gridView.getAdapter();
	    int totalHeight = 0;
	    if (listAdapter == null)
	        return;
	    
	    // Assumes three columns, each row as tall as the first item, with the row count rounded
	    // up. For example, 7 items of 100 px give 2 * 100 + 100 = 300.
	    final int count = listAdapter.getCount();
	    if(count != 0){
	    	
		    View listItem = listAdapter.getView(0, null, gridView);
	    	listItem.measure(0, 0); // 计算子项View 的宽高
		    totalHeight = count / 3 * listItem.getMeasuredHeight();
		    if(count % 3 != 0){
		    	totalHeight += listItem.getMeasuredHeight();
		    }
	    }
	    
	    ViewGroup.LayoutParams params = gridView.getLayoutParams();
	    // A fixed 20 px is added, so an empty adapter still yields height 20.
	    params.height = totalHeight + 20;
	    gridView.setLayoutParams(params);
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one; ScrollToTopTask runs there 10 ms later.
	 */
	public static void scrollToTop(ScrollView scrollView) {
		new Handler().postDelayed(new ScrollToTopTask(scrollView), 10);
	}

}
