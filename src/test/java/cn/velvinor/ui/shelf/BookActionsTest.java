package cn.velvinor.ui.shelf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.service.http.BookRecord;
import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.user.UserSession;

/** A shelf book's long-press popup: details, rename, move to a group, send by WeChat or email. */
@RunWith(RobolectricTestRunner.class)
public class BookActionsTest {

	private IydBaseActivity activity;
	private ShelfFragment shelf;

	/** Long-presses the only book of the whole shelf and returns its action popup. */
	private PopupWindow longPress() throws Exception {
		activity = ShelfTest.home(BookshelfStyle.MODERN, null);
		ShelfTest.book("s1", "西游记", "X", "");
		shelf = ShelfTest.openShelf(activity, 0, "全部");
		ShelfTest.waitFor(() -> shelf.gridShelf.books.size() == 1);
		assertTrue(ShelfTest.cell(shelf.gridShelf, 0).performLongClick());
		return latest();
	}

	private static PopupWindow latest() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void action(PopupWindow popup, int pos) {
		((GridView) popup.getContentView().findViewById(R.id.popup_action_grid_id)).performItemClick(null, pos, pos);
		ShadowLooper.idleMainLooper();
	}

	private BookListItem stored() {
		return new BookDao().queryBook(activity, "s1", UserSession.getUSER());
	}

	@Test
	public void detailsRenameAndMoveToGroup() throws Exception {
		PopupWindow popup = longPress();
		action(popup, 1);
		assertNotNull(activity.getFragment(ShareFragment.class.getName()));

		popup = longPress();
		View content = popup.getContentView();
		content.findViewById(R.id.book_shelf_action_edit_id).performClick();
		((EditText) content.findViewById(R.id.book_shelf_edit_id)).setText("新西游");
		content.findViewById(R.id.book_shelf_edit_save_button).performClick();
		assertEquals("新西游", stored().name);
		// the open shelf shows the new name
		ShelfTest.waitFor(() -> "新西游".equals(((BookListItem) shelf.gridShelf.books.get(0)).name));

		BookRecord group = new BookRecord();
		group.name = "名著";
		group.localId = "1";
		group.userId = UserSession.getUSER();
		new BookDao().insertSort(activity, group);
		action(longPress(), 4);
		((ListView) latest().getContentView()).performItemClick(null, 0, 0);
		assertEquals("名著", stored().tag);
	}

	@Test
	public void sendsTheBookByWeChatAndByEmail() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);

		action(longPress(), 0);
		latest().getContentView().findViewById(R.id.share_weixin).performClick();
		ShelfTest.waitFor(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && "com.tencent.mm".equals(next.getComponent().getPackageName());
		});

		action(longPress(), 0);
		latest().getContentView().findViewById(R.id.send_email).performClick();
		ShelfTest.waitFor(() -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) && "com.example.mail"
					.equals(((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		});
		// the mail's body is the assets' BookSendEmailContent.html with the book's name filled in
		Intent mailIntent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mailIntent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("《西游记》"));
	}
}
