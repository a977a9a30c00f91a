package cn.velvinor.webreader.menu;

/** The font list shown, so that downloads can update it. */
class FontMenuRegistry {
	private static FontListAdapter adapter;

	static void register(FontListAdapter a) {
		adapter = a;
	}

	static FontListAdapter get() {
		return adapter;
	}

	static void notifyDataSetChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
