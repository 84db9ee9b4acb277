import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The own wall shows the first page of posts and loads the next page at its end. */
public class WallTest {
	@Test
	public void reachingTheEndLoadsTheNextPage() throws Exception {
		Phone.login();
		assertEquals(20, Phone.count(ItemWallPost.class));
		assertEquals("22", ((ItemWallPost) Phone.list().items[2]).id);
		Phone.key(Phone.RIGHT_ARROW);
		Phone.state(9);
		Phone.until(() -> Phone.count(ItemWallPost.class) == 22);
		assertEquals("1", ((ItemWallPost) Phone.list().items[Phone.list().items.length - 1]).id);
		assertEquals(22, Phone.list().loadedItems);
	}
}
