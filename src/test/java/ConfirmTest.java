import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

/** J4: a start with a sign-up waiting for its SMS code asks for the code; a wrong one is refused, the right one logs in. */
public class ConfirmTest {
	@Test
	public void rightCodeLogsTheNewAccountIn() throws Exception {
		Phone.startKeepingRecords(true);
		Phone.key(Phone.FIRE);
		Phone.state(2);
		BaseClass.saveNameToData("79005550001", 5);
		BaseClass.saveNameToData("pass1", 457);
		BaseClass.data[1361] = 1;
		Phone.exit();

		Phone.startKeepingRecords(false);
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("phone", "79005550001");
		form.put("password", "pass1");
		form.put("first_name", "Gus");
		form.put("last_name", "Hale");
		form.put("sex", "2");
		StandIn.api("auth.signup", form);
		Phone.state(39);
		Phone.edit(2, "0000".equals(StandIn.smsCodes.get("79005550001")) ? "1111" : "0000");
		Phone.row(3);
		Phone.key(Phone.FIRE);
		Phone.state(41);
		Phone.key(Phone.LEFT);
		Phone.state(39);
		Phone.edit(2, StandIn.smsCodes.get("79005550001"));
		Phone.row(3);
		Phone.key(Phone.FIRE);
		Phone.state(9);
		assertEquals(StandIn.list("users").get(5).get("uid").getAsString(), BaseClass.userID);
		assertEquals(0, BaseClass.data[1361]);
	}
}
