/*
 * Opens the catalogue page for the owner's book in WebBookCatalogueFragment, after adding a ref
 * parameter to the catalogue url.
 */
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
		String catalogueUrl = owner.catalogueUrl;
		// The url gets "&" if it already has a query and "?" otherwise, so "a?x=1" becomes
		// "a?x=1&ref=tab_jianjie_mulu_" and "a" becomes "a?ref=tab_jianjie_mulu_".
		if (catalogueUrl.contains("?")) {
			catalogueUrl += "&ref=tab_jianjie_mulu_";
		} else {
			catalogueUrl += "?ref=tab_jianjie_mulu_";
		}

		bundle.putString("catalogueUrl", catalogueUrl);
		bundle.putString("bookid", owner.bookId);

		owner.activity.showIydFragment(WebBookCatalogueFragment.class,
				"fragment_bookinfo_category", true, bundle);
	}
}
