/*
 * Checks the own friends list. The left and right arrows on row 1 switch between all friends and
 * online friends. After a friend is added on the server, entry 128 sorts by name and entry 130
 * searches by name. Closing the search shows the full list again.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The own friends list filters to online friends, sorts by name and finds a friend by name. */
public class FriendsTest {
	@Test
	public void filterSortAndFind() throws Exception {
		Phone.login();
		Phone.dash(2);
		Phone.state(10);
		// Row 2 shows the pending request count in its label.
		assertEquals("Friend requests (2)", Phone.list().items[2].s);
		assertEquals(2, Phone.count(ItemUser.class));

		Phone.row(1);
		Phone.key(Phone.RIGHT_ARROW);
		assertEquals(1, Phone.count(ItemUser.class));
		Phone.row(1);
		Phone.key(Phone.LEFT_ARROW);
		assertEquals(2, Phone.count(ItemUser.class));

		StandIn.db.getAsJsonArray("friends").add(StandIn.pair(1001, 1005));
		// Opening the list again picks up the pair just added on the server.
		Phone.dash(2);
		Phone.row("Bob");
		Phone.key(Phone.FIRE);
		Phone.menu(128);
		assertEquals("Bob Cat Eve", names());

		Phone.row("Bob");
		Phone.key(Phone.FIRE);
		Phone.menu(130);
		Phone.type("ev");
		assertEquals("Eve", names());
		Phone.key(Phone.RIGHT);
		Phone.state(10);
		assertEquals("Bob Cat Eve", names());
	}

	/**
	 * Builds a space-separated string of user-row names in list order, and returns an empty string
	 * when there are none.
	 */
	static String names() {
		String s = "";
		for (Item i : Phone.list().items) if (i instanceof ItemUser) s += (s.isEmpty() ? "" : " ") + ((ItemUser) i).user.name;
		return s;
	}
}
