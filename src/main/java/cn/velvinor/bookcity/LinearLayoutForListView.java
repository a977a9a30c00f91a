/*
 * Lays out every row of a BookGatherAdapter or BookListAdapter as direct children of this
 * LinearLayout. Each setter stores the adapter and registers a data observer built with a new
 * Handler and the listener array. It then adds one view per item, with listeners[i] as that view's
 * click handler.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

	private OnClickListener clickListener = null;
	
	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutForListView(Context context) {
		super(context);
	}
	
	BookGatherAdapter gatherAdapter;
	BookListAdapter listAdapter;
	
	public void setGatherAdapter(BookGatherAdapter adapter, OnClickListener[] listeners) {
		
		this.gatherAdapter = adapter;
		
		// new Handler() binds to the calling thread's Looper, so the setters must run on a thread
		// that has one.
		Handler handler = new Handler();
		
		DataSetObserver dataSetObserver = new LinearDataObserver(this,handler,listeners);

		gatherAdapter.registerDataSetObserver(dataSetObserver);
		
		addGatherViews(listeners);
	}
	
	public void setListAdapter(BookListAdapter adapter, OnClickListener[] listeners) {
		this.listAdapter = adapter;
		
		Handler handler = new Handler();
		
		DataSetObserver dataSetObserver = new ListDataObserver(this, handler, listeners);

		listAdapter.registerDataSetObserver(dataSetObserver);
		
		addListViews(listeners);
	}
	
	public void addListViews(OnClickListener[] listeners){
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Rows are built with no convertView and no parent, so each row is freshly inflated.
			// listeners needs at least getCount entries.
			View v = listAdapter.getView(i, null, null);
			v.setOnClickListener(listeners[i]);
			addView(v, i);
		}
		Log.v("countTAG",""+count);
	}
	public void addGatherViews(OnClickListener[] listeners){
		int count = gatherAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = gatherAdapter.getView(i, null, null);
			v.setOnClickListener(listeners[i]);
			addView(v, i);
		}
		Log.v("countTAG",""+count);
	}

	
}
