import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The screen history: reopening the same screen replaces it, Back pops one level, My page returns to slot 0. */
public class HistoryTest {
	@Test
	public void duplicateDroppedBackAndMyPage() throws Exception {
		Phone.login();
		BaseClass wall = GameScreen.currentScreen;
		Phone.dash(2);
		Phone.row("Bob");
		Phone.key(Phone.FIRE);
		Phone.menu(124);
		Phone.state(9);
		assertEquals(2, GameScreen.historyLevel);
		Phone.dash(6);
		Phone.state(9);
		assertEquals(2, GameScreen.historyLevel);
		assertEquals("1002", Phone.list().param);

		Phone.key(Phone.RIGHT);
		Phone.state(10);
		assertEquals(1, GameScreen.historyLevel);
		Phone.dash(0);
		Phone.state(9);
		assertSame(wall, GameScreen.currentScreen);
		assertEquals(0, GameScreen.historyLevel);
	}
}
