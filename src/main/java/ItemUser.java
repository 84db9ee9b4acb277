/*
 * Shows one user as a list row whose parts depend on the current screen. On the wall it uses the
 * user's status as its message and switches between a full and a compact profile layout, while
 * friend and like lists show only avatar and name. FIRE opens a submenu built for the screen, and
 * choosing an entry starts the matching request, text input or screen change.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemUser extends ItemPost {
	public ItemUser() {
	}

	public ItemUser(String userID) {
		init(userID, null);
	}

	public ItemUser(String userID, String name) {
		init(userID, name);
	}

	public void init(String userID, String name) {
		// Screens not listed here leave mode as it is; on the wall the name argument is replaced
		// by the user's status, so the user must already be in users.
		switch (gameState) {
		case STATE_WALL:
			mode = PART_PHOTO | PART_NAME | PART_MESSAGE;
			name = ((User) users.get(userID)).status;
			break;
		case STATE_FRIENDS:
		case STATE_VIEW_LIKES:
			mode = PART_PHOTO | PART_NAME;
			break;
		case STATE_FRIEND_REQUESTS:
			mode = PART_PHOTO | PART_NAME | PART_MESSAGE;
			break;
		}
		super.init(userID, name);
	}

	public void paint(Graphics g, int y, int w, boolean isShow) {
		if (gameState == STATE_WALL) {
			if (!isShow && (child == null)) {
				// use the first layout that fits into the height of the short layout
				int[] parts = { PART_PHOTO | PART_NAME | PART_MESSAGE | PART_BIRTHDAY | PART_CITY | PART_RELATIONS, PART_PHOTO | PART_NAME | PART_MESSAGE | PART_BIRTHDAY | PART_RELATIONS, PART_PHOTO | PART_NAME | PART_MESSAGE | PART_BIRTHDAY, PART_PHOTO | PART_NAME | PART_MESSAGE, PART_PHOTO | PART_NAME | PART_CITY | PART_RELATIONS };
				// The compact height is that of avatar and name alone; if no layout fits, the loop
				// ends with i equal to the array length and the last layout stays in mode.
				mode = PART_PHOTO | PART_NAME;
				int height = getHeight();
				int i = 0;
				mode = parts[i];
				while ((i < parts.length) && (getHeight() > height)) {
					if (++i < parts.length) {
						mode = parts[i];
					}
				}
			} else {
				mode = PART_PHOTO | PART_NAME | PART_MESSAGE | PART_BIRTHDAY | PART_CITY | PART_RELATIONS;
			}
		}
		super.paint(g, y, w, isShow);
	}

	public boolean processKey() {
		if (trackAvatarClick()) {
			return true;
		}

		// While a submenu is open every key is consumed, whether or not it acted on it.
		if (child != null) {
			if (!child.processKey()) {
				if (keyPress == Canvas.FIRE) {
					itemSubmenuPressed();
				} else if (keyPress == GameScreen.KEY_RIGHT_SOFT) {
					child = null;
				}
			}
			return true;
		} else {
			if (keyPress == Canvas.FIRE) {
				itemPressed();
				return true;
			}
		}
		return false;
	}

	public int leftSoftkey() {
		return Text_ID.Menu;
	}

	private void itemPressed() {
		child = new SubMenu();
		switch (gameState) {
		case STATE_WALL:
			// The own wall offers status editing instead of writing a message, and the friend
			// entries never appear for the current user.
			if (userID.equals(user.uid)) {
				child.add(Text_ID.EditStatus);
			} else {
				child.add(Text_ID.Write);
			}
			child.add(Text_ID.WritePost);
			child.add(Text_ID.AddPhoto);
			if (!user.uid.equals(userID)) {
				if (myFriends.contains(user.uid)) {
					child.add(Text_ID.DeleteFriend);
				} else {
					child.add(Text_ID.AddFriend);
				}
			}
			break;
		case STATE_FRIENDS:
		case STATE_VIEW_LIKES:
			child.add(Text_ID.ViewWall);
			if (myFriends.contains(user.uid)) {
				child.add(Text_ID.ViewConversation);
			}
			if (!user.uid.equals(userID)) {
				if (myFriends.contains(user.uid)) {
					child.add(Text_ID.DeleteFriend);
				} else {
					child.add(Text_ID.AddFriend);
				}
			}
			if (gameState == STATE_VIEW_LIKES) {
				break;
			}
			// The sort entry names the order not in use now; it is left out, together with Find,
			// on the likes screen.
			child.add(((ScreenList) GameScreen.currentScreen).sortAlpha ? Text_ID.SortPopular : Text_ID.SortAlpha);
			child.add(Text_ID.Find);
			break;
		case STATE_FRIEND_REQUESTS:
			child.add(Text_ID.ViewWall);
			child.add(Text_ID.AddFriend);
			child.add(Text_ID.DeleteFriend);
			break;
		}
	}

	private void itemSubmenuPressed() {
		// Dispatches on the text ID of the chosen entry rather than its position, since the menus
		// differ by screen; the menu closes after any choice.
		switch (child.items[child.selected]) {
		case Text_ID.Write: {
			String message = TextEditor.inputString(replaceParameter(getString(Text_ID.MsgCaption), "<1>", user.name + " " + user.surname), null, 0);
			// A cancelled or empty message sends nothing; the request text is "uid=", the uid, "|"
			// and the message.
			if ((message != null) && (message.length() > 0)) {
				Connect.start(Connect.MODE_SEND_MESSAGE, 1, "uid=" + user.uid + "|" + message);
			}
			break;
		}
		case Text_ID.EditStatus: // set status
			String status = TextEditor.inputString(getString(Text_ID.EditStatus), user.status, 140);
			// Only a cancel skips this, so an empty status is sent; the row's text is rewrapped
			// locally right away.
			if (status != null) {
				user.status = status;
				post = status;
				parseMessage();
				Connect.start(Connect.MODE_SET_STATUS, 1, status);
			}
			break;
		case Text_ID.WritePost:
			String info = TextEditor.inputString(getString(Text_ID.WritePost), null, 0);
			if ((info != null) && (info.length() > 0)) {
				Connect.start(Connect.MODE_POST_ON_WALL, 0, user.uid + "|" + info);
			}
			break;
		case Text_ID.AddPhoto:
			nextGameState = STATE_LIST_FILES;
			break;
		case Text_ID.ViewWall:
		case Text_ID.ViewPage:
			Connect.start(Connect.MODE_GET_MAIN_INFO, 0, user.uid);
			break;
		case Text_ID.ChangeAvatar:
			nextGameState = STATE_LIST_FILES;
			break;
		case Text_ID.ViewConversation:
			Connect.start(Connect.MODE_GET_MESSAGES, 0, "uid=" + user.uid);
			break;
		case Text_ID.AddFriend:
			// The mode argument is 0 on the friends screen and 1 elsewhere; on the requests screen
			// the row is removed and the pending count lowered, never below 0.
			Connect.start(Connect.MODE_ADD_FRIEND, (gameState == STATE_FRIENDS) ? 0 : 1, user.uid);
			if (gameState == STATE_FRIEND_REQUESTS) {
				((ScreenList) GameScreen.currentScreen).delete(((ScreenList) GameScreen.currentScreen).selected);
				friendRequests = Math.max(0, friendRequests - 1);
			}
			break;
		case Text_ID.DeleteFriend:
			// Existing friends go through a confirmation screen; for anyone else the request
			// starts at once and the row is removed.
			if (myFriends.contains(user.uid)) {
				nextGameState = STATE_ASK_DELETE_FRIEND;
			} else {
				Connect.start(Connect.MODE_DELETE_FRIEND, 1, user.uid);
				((ScreenList) GameScreen.currentScreen).delete(((ScreenList) GameScreen.currentScreen).selected);
				friendRequests = Math.max(0, friendRequests - 1);
			}
			break;

		case Text_ID.SortAlpha:
		case Text_ID.SortPopular:
			((ScreenList) GameScreen.currentScreen).sortAlpha = !((ScreenList) GameScreen.currentScreen).sortAlpha;
			((ScreenList) GameScreen.currentScreen).updateList();
			break;

		case Text_ID.Find:
			String mask = TextEditor.inputString(getString(Text_ID.Find), null, 0);
			// A cancel leaves the filter unchanged; the mask is transliterated before the list is
			// refiltered.
			if (mask != null) {
				((ScreenList) GameScreen.currentScreen).searchMask = transliterate(mask);
				((ScreenList) GameScreen.currentScreen).updateList();
			}
			break;

		case Text_ID.LinkToContact: // load contacts
			PIMaccess.loadContacts();
			break;
		}
		child = null;
	}
}
