package cn.velvinor.service.xingepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.velvinor.service.pushmgr.ClientPushReceiver;

import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageReceiverTest {

	private Intent lastClientPush(Application app) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			Intent it = sent.get(i);
			if (it.getComponent() != null && ClientPushReceiver.class.getName().equals(it.getComponent().getClassName())) {
				return it;
			}
		}
		return null;
	}

	@Test
	public void passThroughMessageGoesToClientPushReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
		push.putExtra("content", "{\"flag\":1,\"interval_second\":600,\"list\":[{\"msgId\":\"7\",\"noti_mode\":\"1\","
				+ "\"ct_hdlr\":\"open_tab\",\"content\":\"hello\"}]}");
		new MessageReceiver().onReceive(app, push);
		Intent forwarded = lastClientPush(app);
		assertEquals("7", forwarded.getStringExtra("msgId"));
		assertEquals("hello", forwarded.getStringExtra("msg"));
		assertEquals("open_tab", forwarded.getStringExtra("ct_hdlr"));
	}

	@Test
	public void flagZeroForwardsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
		push.putExtra("content", "{\"flag\":0,\"interval_second\":600,\"list\":[{\"msgId\":\"8\",\"noti_mode\":\"1\","
				+ "\"ct_hdlr\":\"x\",\"content\":\"c\"}]}");
		new MessageReceiver().onReceive(app, push);
		assertTrue(lastClientPush(app) == null);
	}
}
