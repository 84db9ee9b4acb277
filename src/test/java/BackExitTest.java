import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Back, by key or by a tap on the soft key, returns to the same earlier screen; at the root, Exit and Yes end the program. */
public class BackExitTest {
	@Test
	public void backThenExit() throws Exception {
		Phone.start("Application.jad", "--resizableDevice", "241", "320");
		Phone.logIn();
		Phone.state(9);
		BaseClass wall = GameScreen.currentScreen;
		Phone.dash(2);
		Phone.state(10);
		Phone.key(Phone.RIGHT);
		Phone.state(9);
		assertSame(wall, GameScreen.currentScreen);

		// a tap at the right edge of an odd-width screen is on the right soft key
		Phone.dash(2);
		Phone.state(10);
		Phone.display().pointerPressed(240, 319);
		Phone.display().pointerReleased(240, 319);
		Phone.state(9);
		assertSame(wall, GameScreen.currentScreen);
		Phone.exit();
	}
}
