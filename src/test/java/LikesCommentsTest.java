/*
 * Opens the submenu of the post in row 2, likes it (107) and comments on it (109). It then lists
 * its likers (110, state 31) and its comments (111, state 30). Each server change is awaited
 * before the next step.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import org.junit.Test;

/** On a wall post, like it, comment on it, then view its likes and its comments. */
public class LikesCommentsTest {
	@Test
	public void likeCommentAndViewThem() throws Exception {
		Phone.login();
		// The likes array is the server's live one, so the wait sees the like arrive.
		JsonArray likes = StandIn.find("posts", "id", 22).getAsJsonArray("likes");
		Phone.row(2);
		Phone.key(Phone.FIRE);
		Phone.menu(107);
		Phone.until(() -> likes.contains(new JsonPrimitive(1001)));

		// FIRE on the same post opens its submenu again for the next entry.
		Phone.key(Phone.FIRE);
		Phone.menu(109);
		Phone.type("Nice one");
		Phone.until(() -> StandIn.find("posts", "id", 22).getAsJsonArray("comments").size() == 2);

		Phone.key(Phone.FIRE);
		Phone.menu(110);
		Phone.state(31);
		assertEquals(3, Phone.count(ItemUser.class));
		Phone.key(Phone.RIGHT);
		Phone.state(9);

		Phone.key(Phone.FIRE);
		Phone.menu(111);
		Phone.state(30);
		assertEquals(2, Phone.count(ItemComment.class));
		// The comments list's parameter ends with the post's id.
		assertTrue(Phone.list().param.endsWith("|post_id=22"));
	}
}
