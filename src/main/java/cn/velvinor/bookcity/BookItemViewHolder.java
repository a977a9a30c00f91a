/*
 * Caches the views of one book list row together with the BookListAdapter that built it, so the
 * adapter can refill a recycled row without looking each view up again.
 */
package cn.velvinor.bookcity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * 作用： 缓存列表项的控件，免得不停的调用findViewById
 * 
 */
class BookItemViewHolder {
	ImageView coverView;
	TextView tagView;
	
	/** 图书标题 */
	TextView titleView;

	/** 图书分类信息 */
	TextView categoryView;

	/** 下载状态 */
	Button actionButton;

	/** 图书更新状态 */
	TextView statusView;

	/** 图书删除标志 */
	ImageView flagView;

	/** 删除标志右侧箭头 */
	ImageView arrowView;

	/** 图书大小 */
	TextView sizeView;
	
	/** 图书作者 */
	TextView authorView;
	/** 更新日期*/
	TextView dateView;

	final BookListAdapter host;

	BookItemViewHolder(BookListAdapter host) {
		this.host = host;
	}
}
