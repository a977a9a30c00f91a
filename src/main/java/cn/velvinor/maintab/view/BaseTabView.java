package cn.velvinor.maintab.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the views shown as a tab page. A subclass inflates rootView in its init; getView hands
 * it to the container.
 */
public class BaseTabView {
	public Context context;
	protected Bundle bundle;
	protected ViewGroup rootView;
	private boolean loaded = false;

	public BaseTabView(Context context, Bundle bundle) {
		this.context = context;
		this.bundle = bundle;
	}

	public View getView() {
		return rootView;
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Called when the page is first shown and not loaded yet.
	 */
	public void loadData() {
		setLoaded(true);
	}

	public void onResume() {
	}

	public void refreshTab() {
	}
}
