package cn.velvinor.ui.softwaresetting;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoftWareSettingTest {

	@Test
	public void opensOnTheSettingsPageAndTheLastTabCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoftWareSetting.class);
		intent.putExtra("default_tab", 0);
		SoftWareSetting activity = Robolectric.buildActivity(SoftWareSetting.class, intent).setup().get();
		assertNotNull(activity.getPager().getAdapter());
		assertEquals(activity.getTabs().size() - 1, activity.getPager().getAdapter().getCount());
		// the tab strip's last tab is "back"
		SettingTabsFragment tabs = SettingTabsFragment.currentInstance;
		tabs.selectTab(activity.getTabs().size() - 1, activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void statusLineShowsAndHides() {
		SoftWareSetting activity = Robolectric.buildActivity(SoftWareSetting.class).setup().get();
		activity.showStatus("下载中…50%");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_status).getVisibility());
		activity.showStatus(null);
		assertEquals(View.GONE, activity.findViewById(R.id.setting_status).getVisibility());
	}
}
