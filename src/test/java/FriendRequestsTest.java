/*
 * Opens the friend requests (state 35) from row 2 of the friends list, accepts Dan with entry 126
 * and declines Eve with entry 127. Server and client update after the keys, so each outcome is
 * awaited with Phone.until before the counts are checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From the friend requests, accepting makes a friend and declining drops the request. */
public class FriendRequestsTest {
	@Test
	public void acceptOneDeclineTheOther() throws Exception {
		Phone.login();
		assertEquals(2, BaseClass.friendRequests);
		Phone.dash(2);
		Phone.row(2);
		Phone.key(Phone.FIRE);
		Phone.state(35);
		assertEquals(2, Phone.count(ItemUser.class));

		Phone.row("Dan");
		Phone.key(Phone.FIRE);
		Phone.menu(126);
		Phone.until(() -> StandIn.friends(1001).contains(1004));
		assertEquals(1, Phone.count(ItemUser.class));
		// The client's own friend set fills in later than the server, so it needs its own wait.
		Phone.until(() -> BaseClass.myFriends.contains("1004"));

		Phone.row("Eve");
		Phone.key(Phone.FIRE);
		Phone.menu(127);
		Phone.until(() -> StandIn.request(1005, 1001) == null);
		assertNull(StandIn.request(1005, 1001));
		assertTrue(!StandIn.friends(1001).contains(1005));
		assertEquals(0, Phone.count(ItemUser.class));
		// The two handled requests bring the client's counter from 2 down to 0.
		assertEquals(0, BaseClass.friendRequests);
	}
}
