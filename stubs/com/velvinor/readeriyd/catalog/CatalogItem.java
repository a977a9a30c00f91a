// Stand-in for the reading engine's catalogue row (maker's library com.velvinor.readeriyd): the
// entries BookViewListener.sortList orders by title.
package com.velvinor.readeriyd.catalog;

public class CatalogItem {
	public String title;
	public long offset;

	public CatalogItem(String title, long offset) {
		this.title = title;
		this.offset = offset;
	}
}
