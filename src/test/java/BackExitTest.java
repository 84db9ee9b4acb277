import static org.junit.Assert.assertSame;

import org.junit.Test;

/** J19: Back returns to the same earlier screen; at the root, Exit and Yes end the program. */
public class BackExitTest {
	@Test
	public void backThenExit() throws Exception {
		Phone.login();
		BaseClass wall = GameScreen.currentScreen;
		Phone.dash(2);
		Phone.state(10);
		Phone.key(Phone.RIGHT);
		Phone.state(9);
		assertSame(wall, GameScreen.currentScreen);
		Phone.exit();
	}
}
