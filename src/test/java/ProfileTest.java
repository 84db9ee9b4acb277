import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A friend's page, opened from the friends list, shows the profile, counters and wall. */
public class ProfileTest {
	@Test
	public void viewWallOpensTheFriendsPage() throws Exception {
		Phone.login();
		Phone.dash(2);
		Phone.state(10);
		Phone.row("Bob");
		Phone.key(Phone.FIRE);
		Phone.menu(124);
		Phone.state(9);
		assertEquals("1002", Phone.list().param);
		assertEquals("Bob Ray", Phone.list().caption);
		assertEquals(2, Phone.count(ItemWallPost.class));
		assertEquals("Friends (2)", Phone.list().items[2].s);
		assertEquals("Photos (1)", Phone.list().items[3].s);
	}
}
