/*
 * Builds the shelf title bar: an account area with a title and an arrow, and a menu area. Tapping
 * the account area opens a popup below it and turns the arrow up; choosing an account calls
 * switchAccount, which stores the tag and resets and refreshes the global ComBinedBookShelfView.
 * refresh shows the configured shelf name for the root account tag and the tag text itself for any
 * other.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.user.UserSession;

import java.util.HashMap;
import java.util.Map;

public class ShelfHeaderView extends FrameLayout {

	LinearLayout menuLayout;
	ImageView arrowView;
	private TextView titleView;
	RelativeLayout accountLayout;
	private LinearLayout extraLayout;
	private Map extraCache = new HashMap();
	Context mContext;
	/**
	 * Handed to each account popup as it opens; nothing in this class assigns it.
	 */
	Handler parentHandler;

	public ShelfHeaderView(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	/**
	 * The tag is stored first because the refresh calls read the current tag; edit mode is turned
	 * off before both refresh calls, and a member refresh is sent last with false.
	 */
	final void switchAccount(String newTag) {
		UserSession.setCurSelTag(newTag);
		ComBinedBookShelfView.instance.resetState();
		ComBinedBookShelfView.instance.editMode = false;
		ComBinedBookShelfView.instance.refresh();
		ComBinedBookShelfView.instance.refresh(true);
		MemberBookUtil.sendMemberRefresh(mContext, false);
	}

	/**
	 * Caps the title at five eighths of the screen width left after a fixed left margin, minus a
	 * right margin. Example: a 1080 px screen with dpToPx giving 63, 60 and 57 leaves left 127 and
	 * right 117, so (953*5)/8 = 595 and the cap is 478.
	 */
	private void updateTitleWidth() {
		if (mContext != null) {
			AppInitializer.init(mContext);
			final int leftMargin = 64 + AppInitializer.dpToPx(21);
			final int rightMargin = AppInitializer.dpToPx(20) + AppInitializer.dpToPx(19);
			int maxWidth = ((AppInitializer.getScreenWidth() - leftMargin) * 5) / 8 - rightMargin;
			if (titleView != null) {
				titleView.setMaxWidth(maxWidth);
			}
		}
	}

	public void initView(Context context) {
		View mView = View.inflate(context, R.layout.layout_shelf_header, null);

		menuLayout = (LinearLayout) mView.findViewById(R.id.menu_layout);
		arrowView = (ImageView) mView.findViewById(R.id.arrow_image);
		titleView = (TextView) mView.findViewById(R.id.title);
		updateTitleWidth();
		accountLayout = (RelativeLayout) mView.findViewById(R.id.info_layout);
		extraLayout = (LinearLayout) mView.findViewById(R.id.extra_layout);

		accountLayout.setOnClickListener(new AccountClickListener(this));

		menuLayout.setOnClickListener(new MenuClickListener(this));

		arrowView.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.arrowdown));
		accountLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		menuLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		titleView.setTextColor(mContext.getResources().getColor(
				R.color.white));

		CloudSettingsManager manager = new CloudSettingsManager(context);
		titleView.setText(manager.getShelfName());

		addView(mView);
	}

	public void refresh() {
		String tag = UserSession.getCurSelTag();

		// getCurSelTag must not return null here, since equals is called on its result.
		if (tag.equals(mContext.getResources().getString(
				R.string.menu_item_root_account))) {
			CloudSettingsManager manager = new CloudSettingsManager(mContext);
			titleView.setText(manager.getShelfName());
		} else {
			titleView.setText(tag);
		}
	}
}
