import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import org.junit.Test;

/** The profile menu sets the status and posts on the own wall; on a friend's page it writes a message, removes and adds the friend. */
public class ProfileMenuTest {
	@Test
	public void ownAndFriendsMenusChangeTheServersData() throws Exception {
		Phone.login();
		Phone.row(1);
		Phone.key(Phone.FIRE);
		Phone.menu(104);
		Phone.type("Out for a walk");
		Phone.until(() -> StandIn.find("users", "uid", 1001).get("activity").getAsString().equals("Out for a walk"));

		Phone.key(Phone.FIRE);
		Phone.menu(105);
		Phone.type("Hello wall");
		Phone.state(9);
		// Twenty posts from the first wall page plus the new one.
		assertEquals(21, Phone.count(ItemWallPost.class));
		assertEquals("Hello wall", last("posts").get("text").getAsString());

		Phone.dash(2);
		Phone.row("Bob");
		Phone.key(Phone.FIRE);
		Phone.menu(124);
		Phone.state(9);
		Phone.row(1);
		Phone.key(Phone.FIRE);
		Phone.menu(30);
		Phone.type("Hi Bob");
		Phone.until(() -> last("messages").get("body").getAsString().equals("Hi Bob"));
		// 1002 is Bob's uid, the same id his page carries as its param.
		assertEquals(1002, last("messages").get("to").getAsInt());

		Phone.key(Phone.FIRE);
		Phone.menu(127);
		Phone.state(14);
		Phone.key(Phone.LEFT);
		Phone.until(() -> !StandIn.friends(1001).contains(1002));
		assertFalse(BaseClass.myFriends.contains("1002"));

		Phone.key(Phone.FIRE);
		Phone.menu(126);
		// No request from Bob is pending, so friends.add stores a request from 1001 to 1002, not a
		// friendship.
		Phone.until(() -> StandIn.request(1001, 1002) != null);
		assertNotNull(StandIn.request(1001, 1002));
	}

	static JsonObject last(String name) {
		return StandIn.list(name).get(StandIn.list(name).size() - 1);
	}
}
