/*
 * Sends the favorite tap to addToMemberShelf for subscribed users and to addToBookshelf otherwise,
 * checking the subscription again on each click.
 */
package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserSession;

/** 加入书架 */
class FavoriteClickListener implements View.OnClickListener {
	final BookDetailFragment owner;
	
	
	FavoriteClickListener(BookDetailFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onClick(View v) {

		// 保存藏书信息
		if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
			this.owner.addToMemberShelf();
		} else {
			this.owner.addToBookshelf();
		}
	}
}
