/*
 * Pauses the program once the wall is loaded (22 total, 20 loaded), then calls addItems directly
 * with a one-post page. A page for an offset other than loadedItems is refused and requestedItems
 * is reset. The page for offset 20 is added, and delete lowers both counters.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;
import org.junit.Test;

/** ScreenList.addItems keeps the paging counters: only the awaited page is added, a refused one is asked again. */
public class PagingTest {
	@Test
	public void onlyTheAwaitedPageIsAdded() throws Exception {
		Phone.login();
		// The pause keeps the frame loop from requesting more pages while the counters are
		// checked.
		Application.paused = true;
		Phone.idle();
		ScreenList wall = Phone.list();
		assertEquals(22, wall.totalItems);
		assertEquals(20, wall.loadedItems);
		Vector page = new Vector();
		// The first element of the page is the total count, and the posts follow it.
		page.addElement("22");
		page.addElement(post("2"));

		wall.requestedItems = 25;
		wall.addItems(page, 25, null);
		// Offset 25 is not the awaited 20, so nothing is added and requestedItems goes back to 0,
		// which lets the page be asked again.
		assertEquals(0, wall.requestedItems);
		assertEquals(20, Phone.count(ItemWallPost.class));

		wall.addItems(page, 20, null);
		assertEquals(21, Phone.count(ItemWallPost.class));
		assertEquals(21, wall.loadedItems);
		assertEquals(22, wall.totalItems);

		wall.delete(2);
		assertEquals(20, wall.loadedItems);
		assertEquals(21, wall.totalItems);
	}

	static java.util.Hashtable post(String id) throws Exception {
		return (java.util.Hashtable) Connect.parseJSON("{\"id\":" + id + ",\"from_id\":1001,\"date\":1,\"text\":\"t\","
				+ "\"likes\":{\"count\":0,\"user_likes\":0},\"comments\":{\"count\":0,\"can_post\":1}}");
	}
}
