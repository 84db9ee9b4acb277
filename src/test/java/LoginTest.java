import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Logging in with the seed account opens the own wall with its posts. */
public class LoginTest {
	@Test
	public void seedAccountOpensOwnWall() throws Exception {
		Phone.login();
		assertEquals("1001", BaseClass.userID);
		assertEquals(true, BaseClass.loggedIn);
		assertEquals(20, Phone.count(ItemWallPost.class));
	}
}
