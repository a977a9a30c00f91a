/*
 * Holds a row's subviews, which BookShelfAdapter3.bindViews looks up once and stores as the row's
 * tag. Recycled rows can then be rebound without calling findViewById again.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder {

	ImageView coverView;
	ImageView downloadIcon;
	CircleProgressBar progressBar;
	TextView badgeView;
	ImageView importIcon;

	TextView titleView;
	TextView priceView;
	CheckBox checkBox;

	FrameLayout progressLayout;
	RatingBar ratingBar;
	FrameLayout coverBackground;
	TextView sectionView;
	ImageView selectView ;
}
