/*
 * Adds a friend with a Cyrillic first name to the server, then searches the friends list with a
 * Latin and a Cyrillic mask. It then checks that sorting by name and sorting back both give the
 * expected order.
 */
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;

/** The friends list's search matches transliterated lower-case names, and the sort switches back to the server's order. */
public class FriendsSearchTest {
	@Test
	public void cyrillicNameFoundByLatinAndCyrillicMaskAndSortBack() throws Exception {
		Phone.login();
		// A deep copy is made so that Eve's own record stays unchanged while the copy becomes user
		// 1006.
		JsonObject mila = StandIn.find("users", "uid", 1005).deepCopy();
		mila.addProperty("uid", 1006);
		mila.addProperty("first_name", "Мила");
		StandIn.db.getAsJsonArray("users").add(mila);
		JsonArray friends = new JsonArray();
		friends.add(StandIn.pair(1001, 1006));
		// The new pair is put before the existing ones, so the server's order lists Мила first.
		friends.addAll(StandIn.db.getAsJsonArray("friends"));
		StandIn.db.add("friends", friends);
		Phone.dash(2);
		Phone.state(10);

		for (String mask : new String[] {"MIL", "мил"}) {
			Phone.row("Bob");
			Phone.key(Phone.FIRE);
			Phone.menu(130);
			Phone.type(mask);
			assertEquals("Мила", FriendsTest.names());
			// RIGHT closes the search before the next mask is tried.
			Phone.key(Phone.RIGHT);
		}

		Phone.row("Bob");
		Phone.key(Phone.FIRE);
		Phone.menu(128);
		// Entry 128 sorts by name, which puts the Latin names before the Cyrillic one.
		assertEquals("Bob Cat Мила", FriendsTest.names());
		Phone.row("Cat");
		Phone.key(Phone.FIRE);
		Phone.menu(129);
		// Entry 129 brings back the server's order, with the pair added first now leading.
		assertEquals("Мила Bob Cat", FriendsTest.names());
		Phone.state(10);
	}
}
