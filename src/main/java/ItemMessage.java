/*
 * Represents one private message as a list row with avatar, wrapped text, pictures and time parts.
 * It is built either from a server record or locally from text the current user just sent. Its key
 * handling opens a three-entry submenu whose choice starts an answer, a photo upload or the delete
 * confirmation.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

public class ItemMessage extends ItemPost {
	protected String id;

	public ItemMessage(Hashtable h) {
		mode = PART_PHOTO | PART_MESSAGE | PART_PICTURES | PART_TIME;
		user = (User) users.get(h.get("from_id"));
		// The record's date is in seconds, so multiplying by 1000 gives milliseconds: "1500"
		// becomes 1500000.
		time = Long.parseLong((String) h.get("date")) * 1000;
		post = (String) h.get("body");
		// Unread messages, with read state "0", use the big font; this must be set before
		// parseMessage, which wraps the lines with fontMessage.
		if (h.get("read_state").equals("0")) {
			fontMessage = SIZE_BIG;
		}
		id = (String) h.get("mid");
		parseAttachments(h);
		parseMessage();
	}

	public ItemMessage(String id, String text, String picture) {
		mode = PART_PHOTO | PART_MESSAGE | PART_PICTURES | PART_TIME;
		user = (User) users.get(userID);
		time = System.currentTimeMillis();
		post = text;
		this.id = id;
		if (picture != null) {
			pictures = new String[] { picture };
		}
		parseMessage();
	}

	public boolean processKey() {
		if (trackAvatarClick()) {
			return true;
		}

		boolean ret = false;
		if (child != null) {
			ret = true;
			if (!child.processKey()) {
				switch (keyPress) {
				case GameScreen.KEY_RIGHT_SOFT:
					child = null;
					break;
				case Canvas.FIRE:
					// Indexes follow the order the entries are added below: answer, add photo,
					// delete.
					switch (child.selected) {
					case 0:
						processAction(ACTION_SEND_MSG);
						break;
					case 1:
						processAction(ACTION_SEND_PHOTO);
						break;
					case 2:
						nextGameState = STATE_ASK_DELETE_MESSAGE;
						break;
					}
					child = null;
					return true;
				}
			}
		} else {
			switch (keyPress) {
			case Canvas.FIRE:
				child = new SubMenu();
				child.add(Text_ID.WriteAnswer);
				child.add(Text_ID.AddPhoto);
				child.add(Text_ID.Delete);
				ret = true;
				break;
			case GameScreen.KEY_DELETE:
				nextGameState = STATE_ASK_DELETE_MESSAGE;
				return true;
			}
		}
		return ret;
	}

	public int leftSoftkey() {
		return Text_ID.Menu;
	}
}
