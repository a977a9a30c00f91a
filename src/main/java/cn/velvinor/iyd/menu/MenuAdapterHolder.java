/*
 * Keeps one FontAdapter in a static field, so any code in the process can reach it and ask it to
 * redraw its list.
 */
package cn.velvinor.iyd.menu;

public class MenuAdapterHolder {
	private static FontAdapter adapter;

	public static void setAdapter(FontAdapter adapter) {
		MenuAdapterHolder.adapter = adapter;
	}

	public static FontAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Does nothing until setAdapter has stored a non-null adapter.
	 */
	public static void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
