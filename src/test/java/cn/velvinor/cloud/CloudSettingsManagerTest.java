package cn.velvinor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingsManagerTest {

	private final CloudSettingsManager manager = new CloudSettingsManager(RuntimeEnvironment.getApplication());

	@Test
	public void serverSettingsAreRead() {
		CloudFileStatus s = manager.parseSyncResponse("{\"serSynVersion\":9,\"status\":\"ok\",\"msg\":\"\",\"setting\":"
				+ "{\"shelfName\":\"书架\",\"shelfStyle\":\"social\",\"entryPosition\":\"shelf\",\"cloudSynMode\":\"wifi\"}}");
		assertEquals(9, s.resultCode);
		assertEquals("书架", s.fileUrl);
		assertEquals(BookshelfStyle.SOCIAL.getValue(), s.fileId);
		assertEquals(EntryPosition.SHELF.getValue(), s.token);
		assertEquals("wifi", s.ownerId);
	}

	@Test
	public void unknownValuesFallBack() {
		CloudFileStatus s = manager.parseSyncResponse("{\"serSynVersion\":1,\"status\":\"ok\",\"msg\":\"\",\"setting\":"
				+ "{\"shelfStyle\":\"retro\",\"entryPosition\":\"elsewhere\"}}");
		assertEquals(BookshelfStyle.MODERN.getValue(), s.fileId);
		assertEquals(EntryPosition.WEB.getValue(), s.token);
	}

	@Test
	public void shelfStyleReadsBack() {
		assertEquals(BookshelfStyle.MODERN, manager.getBookshelfStyle());
		assertTrue(manager.setBookshelfStyle(BookshelfStyle.SOCIAL));
		assertEquals(BookshelfStyle.SOCIAL, manager.getBookshelfStyle());
	}

	@Test
	public void settingChangedTwiceAfterASyncStaysPending() {
		assertEquals(0, manager.handleServerResponse("{\"serSynVersion\":2,\"status\":\"ok\",\"msg\":\"\",\"setting\":{\"cloudSynMode\":\"manual\"}}"));
		assertTrue(manager.getChangedSettings().isEmpty());
		assertTrue(manager.setCloudOption("wifi"));
		assertTrue(manager.setCloudOption("wifi"));
		assertEquals("wifi", manager.getChangedSettings().get("cloudSynMode"));
	}

	@Test
	public void missingStatusGivesNull() {
		assertNull(manager.parseSyncResponse("{\"serSynVersion\":1,\"setting\":{}}"));
		assertEquals(-1, manager.handleServerResponse("not json"));
	}
}
