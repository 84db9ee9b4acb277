import org.junit.Test;

/** Error replies lead to their states, and dismissing each goes where the login or sign-up can go on. */
public class ErrorStatesTest {
	@Test
	public void wrongPasswordPhoneInUseAndRejectedToken() throws Exception {
		Phone.start();
		Phone.key(Phone.FIRE);
		Phone.row(0);
		Phone.key(Phone.FIRE);
		Phone.type("79001234567");
		Phone.row(1);
		Phone.key(Phone.FIRE);
		Phone.type("wrong");
		Phone.row(2);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.LEFT);
		Phone.state(7);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.LEFT);
		Phone.state(2);

		Phone.row(3);
		Phone.key(Phone.FIRE);
		String[] fields = {"79001234567", "pw", "pw", "Ann", "Lee"};
		for (int i = 0; i < fields.length; i++) {
			Phone.row(i);
			Phone.key(Phone.FIRE);
			Phone.type(fields[i]);
		}
		Phone.row(6);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.LEFT);
		Phone.state(42);
		Phone.key(Phone.LEFT);
		Phone.state(2);

		Phone.row(1);
		Phone.key(Phone.FIRE);
		Phone.type("secret");
		Phone.row(2);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.LEFT);
		Phone.state(9);
		StandIn.tokens.clear();
		Phone.dash(6);
		Phone.state(5);
		Phone.key(Phone.LEFT);
		Phone.state(9);
	}
}
