package cn.velvinor.bookcity;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookTextUtilTest {

	@Test
	public void chineseTitleSortsByPinyin() {
		assertEquals("xiyouji", BookTextUtil.getSortKey("西游记", 100));
		assertEquals("abc1", BookTextUtil.getSortKey("A B C1", 100));
	}

	@Test
	public void keyIsCutToLength() {
		assertEquals("xiy", BookTextUtil.getSortKey("西游记", 3));
		assertEquals("", BookTextUtil.getSortKey(null, 10));
	}
}
