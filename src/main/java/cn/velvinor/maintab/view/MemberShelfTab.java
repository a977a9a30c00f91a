/*
 * Member tab that shows either a MemberShelfView or a MemberPageView in one container, never both:
 * switching to one clears the container and drops the other. onResume loads the user's
 * subscription. If it is marked subscribed but the current time in seconds lies before
 * serverTimestamp or after expireDate, onResume starts memberManager with handler; otherwise
 * refreshMemberView picks the view.
 */
package cn.velvinor.maintab.view;

import android.os.Handler;
import android.widget.FrameLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.ui.member.MemberPageView;
import cn.velvinor.user.UserSession;

import java.util.List;

public class MemberShelfTab extends BaseTabView{
	public static MemberShelfView memberShelf = null;
	private MemberPageView memberPage = null;
	private FrameLayout container;
	private SubscriptionManager memberManager;
	Handler handler;

	private void showMemberShelf() {
		// The shelf is rebuilt when none exists or when its view is not attached to this
		// container, since memberShelf is static and shared across instances.
		if (memberShelf == null || memberShelf.getView().getParent() != container) {
			container.removeAllViews();

			memberPage = null;

			memberShelf = new MemberShelfView(context, bundle);
			memberShelf.init();
			container.addView(memberShelf.getView());
		} else {
			memberShelf.onResume();
		}
	}

	private void showMemberPage() {
		if (memberPage == null) {
			container.removeAllViews();
			memberShelf = null;
			memberPage = new MemberPageView(context, null);
			memberPage.init();
			memberPage.loadContent();
			container.addView(memberPage.getView());
		} else {
			memberPage.onResume();
		}
		memberPage.refreshMemberInfo();
	}

	
	/**
	 * 得到书架图书数量
	 */
	private int getShelfCount(){
		BookDao2 dao = new BookDao2();
		List bookList = null;
		try {
			bookList = dao.queryBooks(ReadingJoyApp.iydSysApp, UserSession.getUSER());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed query leaves the list null and counts as an empty shelf.
		if(bookList == null || bookList.size() < 1)
			return 0;
		return bookList.size();
	}
	
	private void refreshMemberView() {
		SubscriptionInfo info = SubscriptionManager.loadSubscription(UserSession.getUSER());
		// Subscribers and any user with at least one book see the shelf; everyone else sees the
		// member page.
		if (((info != null) && (info.subscribed)) || getShelfCount() > 0)
			showMemberShelf();
		else {
			showMemberPage();
		}
	}

	@Override
	public void refreshTab() {
	}

	@Override
	public void onResume() {
		SubscriptionInfo info = SubscriptionManager.loadSubscription(UserSession.getUSER());

		long now = System.currentTimeMillis() / 1000;
		if ((info != null) && (info.subscribed)
				&& ((info.serverTimestamp > now) || (now > info.expireDate))) {
			memberManager.start(handler);
		} else {
			refreshMemberView();
		}
		super.onResume();
	}

	protected MemberShelfTab() {
		super(null, null);
	}
}
