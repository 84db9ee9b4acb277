/*
 * Logs in, opens dashboard entry 4 and checks the photo counts it lists, then goes through the
 * album row into a grid of three pictures, opens one and steps RIGHT_ARROW to another caption.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The photos menu leads to the albums, an album's grid and one photo. */
public class PhotosTest {
	@Test
	public void albumGridAndPhoto() throws Exception {
		Phone.login();
		Phone.dash(4);
		Phone.state(26);
		assertEquals("All photos (2)", Phone.list().items[1].s);
		assertEquals("Photos of me (2)", Phone.list().items[2].s);
		Phone.row(3);
		Phone.key(Phone.FIRE);
		Phone.state(27);
		assertEquals(1, Phone.count(ItemAlbum.class));
		Phone.row(1);
		Phone.key(Phone.FIRE);
		Phone.state(28);
		ItemGrid grid = (ItemGrid) Phone.list().items[1];
		assertEquals(3, grid.pid.length);
		Phone.key(Phone.RIGHT_ARROW);
		Phone.key(Phone.FIRE);
		Phone.state(29);
		assertEquals("Boat", Phone.list().caption);
		// State 29 again: the next photo opens in the same screen.
		Phone.key(Phone.RIGHT_ARROW);
		Phone.state(29);
		assertEquals("The lake", Phone.list().caption);
	}
}
