import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The news lists friends' and groups' posts and the friend and photo events, newest first. */
public class NewsTest {
	@Test
	public void newsShowsPostsAndEvents() throws Exception {
		Phone.login();
		Phone.dash(3);
		Phone.state(15);
		assertEquals(6, Phone.count(ItemNews.class));
		ItemNews group = (ItemNews) Phone.list().items[1];
		assertEquals("Town news", group.user.name);
		assertEquals(true, group.likeAllowed);
		ItemNews photo = (ItemNews) Phone.list().items[2];
		assertEquals(false, photo.likeAllowed);
		assertEquals(1, photo.pictures.length);
	}
}
