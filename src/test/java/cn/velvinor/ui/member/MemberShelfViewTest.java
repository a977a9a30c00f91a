package cn.velvinor.ui.member;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.velvinor.app.IydBaseActivity;

@RunWith(RobolectricTestRunner.class)
public class MemberShelfViewTest {

	@Test
	public void emptyMemberShelfSaysSo() throws Exception {
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		MemberShelfView shelf = new MemberShelfView(activity, null);
		shelf.init();
		assertSame(shelf, MemberShelfView.instance);
		View message = shelf.getView().findViewById(R.id.shelf_message_panel);
		for (int i = 0; i < 20 && message.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.VISIBLE, message.getVisibility());
	}
}
