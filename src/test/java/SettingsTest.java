import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Settings switch picture loading and auto refresh, stored at once, refresh at the chosen interval, and open About. */
public class SettingsTest {
	@Test
	public void togglesAreStoredAndAboutOpens() throws Exception {
		Phone.login();
		Phone.dash(5);
		Phone.state(20);
		Phone.row(1);
		Phone.key(Phone.FIRE);
		Phone.row(2);
		Phone.key(Phone.FIRE);
		assertEquals("Auto refresh: 1 hour", Phone.list().items[2].s);
		BaseClass.data[0] = BaseClass.data[1] = 0;
		BaseClass.loadData();
		assertEquals(1, BaseClass.data[0]);
		assertEquals(1, BaseClass.data[1]);

		// the fifth interval, 5 min: a refresh is due five minutes after the last one
		for (int i = 0; i < 3; i++) Phone.key(Phone.FIRE);
		assertEquals("Auto refresh: 5 min", Phone.list().items[2].s);
		long due = System.currentTimeMillis() - 6 * 60000;
		BaseClass.lastUpdateTime = GameScreen.timeKeyPressed = due;
		Phone.until(() -> BaseClass.lastUpdateTime > due);

		Phone.row(3);
		Phone.key(Phone.FIRE);
		Phone.state(25);
		Phone.key(Phone.LEFT);
		Phone.state(20);
	}
}
