import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;

/** Refresh on the own wall loads what changed on the server: a new post and a new message. */
public class RefreshTest {
	@Test
	public void refreshLoadsNewPostAndMessageCount() throws Exception {
		Phone.login();
		JsonObject post = StandIn.find("posts", "id", 22).deepCopy();
		post.addProperty("id", 23);
		post.addProperty("text", "Just posted");
		post.add("comments", new JsonArray());
		StandIn.db.getAsJsonArray("posts").add(post);
		JsonObject message = StandIn.find("messages", "mid", 4).deepCopy();
		message.addProperty("mid", 6);
		StandIn.db.getAsJsonArray("messages").add(message);

		Phone.dash(6);
		Phone.state(9);
		assertEquals("23", ((ItemWallPost) Phone.list().items[2]).id);
		assertEquals(3, BaseClass.messages);
		assertEquals(0, GameScreen.historyLevel);
	}
}
