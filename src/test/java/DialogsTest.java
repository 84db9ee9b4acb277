import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The dialogs list shows one row a conversation; opening one shows its messages and marks them read. */
public class DialogsTest {
	@Test
	public void openingAConversationMarksItRead() throws Exception {
		Phone.login();
		assertEquals(2, BaseClass.messages);
		Phone.dash(1);
		Phone.state(11);
		assertEquals(2, Phone.count(ItemDialog.class));
		Phone.row("Bob");
		Phone.key(Phone.FIRE);
		Phone.state(12);
		assertEquals("uid=1002", Phone.list().param);
		assertEquals(4, Phone.count(ItemMessage.class));
		assertEquals("4", ((ItemMessage) Phone.list().items[Phone.list().items.length - 1]).id);
		Phone.until(() -> StandIn.find("messages", "mid", 3).get("read_state").getAsInt() == 1
				&& StandIn.find("messages", "mid", 4).get("read_state").getAsInt() == 1);
		assertEquals(0, BaseClass.messages);
	}
}
