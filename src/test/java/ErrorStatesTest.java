import org.junit.Test;

/** Error replies lead to their states, and dismissing each goes where the login or sign-up can go on. */
public class ErrorStatesTest {
	@Test
	public void wrongPasswordPhoneInUseAndRejectedToken() throws Exception {
		Phone.start();
		Phone.key(Phone.FIRE);
		Phone.credentials("79001234567", "wrong");
		Phone.state(7);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.LEFT);
		Phone.state(2);

		Phone.signUp("79001234567", "pw", "pw", "Ann", "Lee");
		Phone.state(42);
		Phone.key(Phone.LEFT);
		Phone.state(2);

		Phone.credentials("79001234567", "secret");
		Phone.state(9);
		StandIn.tokens.clear();
		Phone.dash(6);
		Phone.state(5);
		Phone.key(Phone.LEFT);
		Phone.state(9);
	}
}
