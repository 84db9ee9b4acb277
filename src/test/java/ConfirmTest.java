import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A sign-up ends with the app closed; the next start asks for the SMS code, refuses a wrong one and logs in with the right one. */
public class ConfirmTest {
	@Test
	public void codeSentAtSignUpLogsTheNewAccountInAfterARestart() throws Exception {
		Phone.startKeepingRecords(true);
		Phone.key(Phone.FIRE);
		Phone.state(2);
		Phone.signUp("79112223344", "p4ss", "p4ss", "Ivy", "Kerr");
		Phone.state(40);
		Phone.key(Phone.LEFT);
		assertTrue(Application.exiting);

		Phone.startKeepingRecords(false);
		Phone.state(39);
		String code = StandIn.smsCodes.get("79112223344");
		Phone.edit(2, "0000".equals(code) ? "1111" : "0000");
		Phone.row(3);
		Phone.key(Phone.FIRE);
		Phone.state(41);
		Phone.key(Phone.LEFT);
		Phone.state(39);
		Phone.edit(2, code);
		Phone.row(3);
		Phone.key(Phone.FIRE);
		Phone.state(9);
		assertEquals(StandIn.list("users").get(5).get("uid").getAsString(), BaseClass.userID);
		assertEquals(0, BaseClass.data[1361]);
	}
}
