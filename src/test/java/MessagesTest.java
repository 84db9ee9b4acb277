/*
 * In Bob's conversation, sends a reply (112) and checks the new last row against the server. It
 * then deletes row 1 (45) and confirms on state 13. The row count goes back to its starting value,
 * and the deleted message's removal from the server is awaited.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** In a conversation, a reply is sent and shown, and a deleted message leaves the list and the server. */
public class MessagesTest {
	@Test
	public void replyAndDelete() throws Exception {
		Phone.login();
		Phone.dash(1);
		Phone.row("Bob");
		Phone.key(Phone.FIRE);
		Phone.state(12);
		// The row count is saved here, so the reply is expected at index rows.
		int rows = Phone.list().items.length;
		Phone.key(Phone.FIRE);
		Phone.menu(112);
		Phone.type("On my way");
		Phone.until(() -> Phone.list().items.length == rows + 1);
		String mid = ((ItemMessage) Phone.list().items[rows]).id;
		assertEquals("On my way", StandIn.find("messages", "mid", Integer.parseInt(mid)).get("body").getAsString());

		Phone.row(1);
		String first = ((ItemMessage) Phone.list().items[1]).id;
		Phone.key(Phone.FIRE);
		Phone.menu(45);
		Phone.state(13);
		Phone.key(Phone.LEFT);
		Phone.state(12);
		// One reply added and one message deleted leave the same number of rows.
		assertEquals(rows, Phone.list().items.length);
		Phone.until(() -> StandIn.find("messages", "mid", Integer.parseInt(first)) == null);
		assertNull(StandIn.find("messages", "mid", Integer.parseInt(first)));
	}
}
