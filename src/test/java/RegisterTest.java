import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Signing up sends the form to auth.signup, which waits for the SMS code; the app says so. */
public class RegisterTest {
	@Test
	public void signUpCreatesAWaitingAccount() throws Exception {
		Phone.start();
		Phone.key(Phone.FIRE);
		Phone.signUp("79005550001", "pass1", "pass1", "Gus", "Hale");
		Phone.state(40);
		assertEquals(1, BaseClass.data[1361]);
		assertTrue(StandIn.smsCodes.containsKey("79005550001"));
		assertEquals("Gus", StandIn.list("users").get(5).get("first_name").getAsString());
	}
}
