package com.velvinor.bookcity;

import android.os.Bundle;

import cn.velvinor.ui.BookDetailFragment;
import cn.velvinor.webview.ClientToWeb1;

import com.velvinor.reader.ReadingJoySWSW.R;

/**
 * The book-cover screen: the store's page of one book (extra "url") with the book's button bar
 * (BookDetailFragment: home, catalogue, favorite, read) under it, which reads "bookid" and
 * "catalogueUrl" from the same extras.
 */
public class bookinfo extends ClientToWeb1 {

	@Override
	public String buildPageUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public void onPageInit(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			BookDetailFragment buttonBar = new BookDetailFragment();
			buttonBar.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ctw1_bottom_bar, buttonBar, "book_detail_bar").commit();
		}
	}

	@Override
	public void onLoadingChanged(boolean loading) {
	}
}
