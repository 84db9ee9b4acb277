/*
 * Walks from dashboard entry 4 to the albums list (state 27), opens the form (state 32), names it
 * "Party" and sends it, then compares the server's newest album with the list. Row 3 is pressed
 * once before row 5 sends the form, and the server record then carries privacy 1.
 */
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import org.junit.Test;

/** A new album is created on the server and listed before the "New album" button. */
public class AlbumTest {
	@Test
	public void createAlbum() throws Exception {
		Phone.login();
		Phone.dash(4);
		Phone.row(3);
		Phone.key(Phone.FIRE);
		Phone.state(27);
		Phone.row(2);
		Phone.key(Phone.FIRE);
		Phone.state(32);
		Phone.edit(1, "Party");
		Phone.row(3);
		Phone.key(Phone.FIRE);
		Phone.row(5);
		Phone.key(Phone.FIRE);
		Phone.state(27);
		assertEquals(2, Phone.count(ItemAlbum.class));
		JsonObject album = StandIn.list("albums").get(StandIn.list("albums").size() - 1);
		assertEquals("Party", album.get("title").getAsString());
		assertEquals(1, album.get("privacy").getAsInt());
		// The server's last album and row 2 of the list must be the same album.
		assertEquals(album.get("aid").getAsString(), ((ItemAlbum) Phone.list().items[2]).id);
	}
}
