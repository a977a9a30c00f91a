package cn.velvinor.webreader.ui;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web reader's reading ping, sent for a shelved store book. */
@RunWith(RobolectricTestRunner.class)
public class PingThreadTest {
	@Test
	public void pingThreadEndsOnceAnswered() throws Exception {
		PingThread ping = new PingThread(null);
		ping.start();
		ping.join(30000);
		assertFalse(ping.isAlive());
	}
}
