package cn.velvinor.ui.userguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velvinor.app.ReadingJoyApp;

@RunWith(RobolectricTestRunner.class)
public class UserLikeChoicesActivityTest {

	@Test
	public void choiceIsSavedAndMainTabOpens() {
		UserLikeChoicesActivity activity = Robolectric.buildActivity(UserLikeChoicesActivity.class).setup().get();
		assertFalse(activity.confirmButton.isEnabled());
		activity.findViewById(R.id.female).performClick();
		assertTrue(activity.confirmButton.isEnabled());
		assertEquals(1, ReadingJoyApp.iydSysConfig.getInt("UserLikeBookChoice", -1));
		activity.openMainTab(activity.selectedChoice);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("cn.velvinor.maintab.activity.MainTab", next.getComponent().getClassName());
	}

	@Test
	public void nothingChosenOpensNothing() {
		UserLikeChoicesActivity activity = Robolectric.buildActivity(UserLikeChoicesActivity.class).setup().get();
		activity.openMainTab(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
