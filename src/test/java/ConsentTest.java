import org.junit.Test;

/** The first start asks for consent; accepting opens the login screen, which a second start opens directly. */
public class ConsentTest {
	@Test
	public void acceptOpensLoginAndIsRememberedAfterExit() throws Exception {
		Phone.startKeepingRecords(true);
		Phone.state(0);
		Phone.key(Phone.FIRE);
		Phone.state(2);
		Phone.exit();
		Phone.startKeepingRecords(false);
		Phone.state(2);
	}
}
