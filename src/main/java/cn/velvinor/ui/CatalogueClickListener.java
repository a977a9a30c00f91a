package cn.velvinor.ui;

import android.os.Bundle;
import android.view.View;

/** 目录 */
class CatalogueClickListener implements View.OnClickListener {
	final BookDetailFragment owner;
	
	
	CatalogueClickListener(BookDetailFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();

		// 检查参数
		if (owner.catalogueUrl.contains("?")) {
			owner.catalogueUrl += "&ref=tab_jianjie_mulu_";
		} else {
			owner.catalogueUrl += "?ref=tab_jianjie_mulu_";
		}

		bundle.putString("catalogueUrl", owner.catalogueUrl);
		bundle.putString("bookid", owner.bookId);

		owner.activity.showIydFragment(WebBookCatalogueFragment.class,
				"fragment_bookinfo_category", true, bundle);
	}
}
