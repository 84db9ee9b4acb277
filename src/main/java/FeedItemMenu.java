/*
 * Friend and profile row whose sections and menu depend on UiResources.screenType.
 * setTextAndAuthor picks sectionFlags before the base class wraps text, and on screen 9 drawRow
 * picks a section set on every paint, fuller when the row is selected or its menu is open.
 * activate opens the menu from buildMenu; runMenuAction acts on the chosen id, then closes the
 * menu.
 */
import javax.microedition.lcdui.Graphics;

public class FeedItemMenu extends FeedItem {
	public FeedItemMenu() {}
	public FeedItemMenu(String authorId) { setTextAndAuthor(authorId, null); }
	
	public FeedItemMenu(String authorId, String text) { setTextAndAuthor(authorId, text); }
	
	/**
	 * Each screen type picks its sections. On screen 9 the text is replaced by the friend's
	 * activity, so authorId must be present in users there.
	 */
	public void setTextAndAuthor(String authorId, String text) {
		// Other screen types leave sectionFlags as it was. 0x07 is photo, name and text; 0x03 is
		// photo and name.
		switch (UiResources.screenType) {
		case 9:
			sectionFlags = 0x07;
			text = ((UserProfile) UiResources.users.get(authorId)).activity;
			break;
		case 35:
			sectionFlags = 0x07;
			break;
		case 10:
		case 31:
			sectionFlags = 0x03;
			break;
		}
		
		super.setTextAndAuthor(authorId, text);
	}
	
	public void drawRow(Graphics g, int top, int width, boolean selected) {
		if (UiResources.screenType == 9 && (selected || submenu != null))
			sectionFlags = 0x3f;
		else if (UiResources.screenType == 9) {
			// Example with a photo, a 17-pixel name and 15-pixel other lines: the 0x03 target is
			// 52. 0x3f with one text line is 78, 0x2f drops the city for 63, and 0x0f gives 48,
			// which fits. 0x33 is kept as the last set even if still too tall, and getHeight
			// elsewhere reports whatever set was painted last.
			int sections[] = { 0x3f, 0x2f, 0x0f, 0x07, 0x33 };
			sectionFlags = 0x03;
			int requiredHeight = getHeight();
			
			// drop sections until the row is no taller than the minimal one
			sectionFlags = sections[0];
			for (int i = 1; i < sections.length && getHeight() > requiredHeight; ++i) {
				sectionFlags = sections[i];
			}
		}
		super.drawRow(g, top, width, selected);
	}

	public boolean activate() {
		// While a submenu is open every key is consumed: the select key runs the chosen action and
		// -7 closes it.
		if (handleProfileTap()) return true;
		
		if (submenu != null) {
			if (!submenu.handleInput()) {
				if (UiResources.keyPress == 8)
					runMenuAction();
				else if (UiResources.keyPress == -7)
					submenu = null;
			}
			return true;
		}
		
		if (UiResources.keyPress == 8) {
			buildMenu();
			return true;
		}
		
		return false;
	}
	
	public int leftSoftkey() { return 2; }
	
	/**
	 * The ids given here are the values runMenuAction switches on through items[selected]. Which
	 * ids appear depends on the screen type, on whether the author is the current user, and on
	 * whether myFriends contains them.
	 */
	private void buildMenu() {
		submenu = new SelectList();

		switch (UiResources.screenType) {
		case 9:
			// Needs author set. Own rows get 104 instead of 30, and 127 or 126 appears only for
			// other users.
			if (UiResources.userID.equals(author.uid))
				submenu.add(104);
			else
				submenu.add(30);
			
			submenu.add(105);
			submenu.add(106);
			if (!author.uid.equals(UiResources.userID))
			{
				if (UiResources.myFriends.contains(author.uid))
					submenu.add(127);
				else
					submenu.add(126);
			}
			break;
		case 35:
			submenu.add(124);
			submenu.add(126);
			submenu.add(127);
			break;
		case 10:
		case 31:
			submenu.add(124);
			if (UiResources.myFriends.contains(author.uid))
				submenu.add(125);
			if (!author.uid.equals(UiResources.userID))
			{
				if (UiResources.myFriends.contains(author.uid))
					submenu.add(127);
				else
					submenu.add(126);
			}
			// Screen 31 gets the entries of screen 10 without sorting and filtering; 128 or 129
			// follows the current sorted state.
			if (UiResources.screenType != 31) {
				submenu.add(((ItemListScreen) MainCanvas.currentScreen).sorted ?
						129 : 128);
				submenu.add(130);
			}
			break;
		}
	}
	
	private void runMenuAction() {
		switch (submenu.items[submenu.selected]) {
		case 30:
			String message = TextInputScreen.promptText(UiResources.replaceText(UiResources.getString(29), "<1>",
					author.firstName + " " + author.lastName), null, 0);
			if (message != null && message.length() > 0)
				VkApi.addRequest(5, 1, "uid=" + author.uid + "|" + message);
			break;
			
		case 104:
			String status = TextInputScreen.promptText(UiResources.getString(104), author.activity, 140);
			// A null result is a cancel, but an empty status is still sent; the text is rewrapped
			// so the row shows it.
			if (status != null) {
				author.activity = status;
				text = status;
				wrapText();
				VkApi.addRequest(3, 1, status);
			}
			break;
			
		case 105:
			message = TextInputScreen.promptText(UiResources.getString(105), null, 0);
			if (message != null && message.length() > 0)
				VkApi.addRequest(4, 0, author.uid + "|" + message);
			break;
			
		case 106:
			UiResources.nextScreen = 21;
			break;
			
		case 162:
			UiResources.nextScreen = 21;
			break;
		case 124:
		case 163:
			VkApi.addRequest(2, 0, author.uid);
			break;
			
		case 125:
			VkApi.addRequest(6, 0, "uid=" + author.uid);
			break;

		case 126:
			// The second argument is 0 on screen 10 and 1 otherwise.
			VkApi.addRequest(26,
					UiResources.screenType == 10 ? 0 : 1, author.uid);
			// Screen 35 also updates its selected row and lowers friendRequests, which never drops below
			// 0.
			if (UiResources.screenType == 35) {
				
				((ItemListScreen) MainCanvas.currentScreen).delete(((ItemListScreen) MainCanvas.currentScreen).selectedIndex);
				UiResources.friendRequests = Math.max(0, UiResources.friendRequests - 1);
			}
			break;
			
		case 127:
			// For a friend this opens screen 14; otherwise the selected row is removed too.
			if (UiResources.myFriends.contains(author.uid))
				UiResources.nextScreen = 14;
			else {
				VkApi.addRequest(9, 1, author.uid);
				((ItemListScreen) MainCanvas.currentScreen).delete(((ItemListScreen) MainCanvas.currentScreen).selectedIndex);
				UiResources.friendRequests = Math.max(0, UiResources.friendRequests - 1);
			}
			break;
			
		case 128:
		case 129:
			((ItemListScreen) MainCanvas.currentScreen).sorted =
				!((ItemListScreen) MainCanvas.currentScreen).sorted;
			((ItemListScreen) MainCanvas.currentScreen).reloadItems();
			break;

		case 130:
			String filterString = TextInputScreen.promptText(UiResources.getString(130), null, 0);
			if (filterString != null) {
				((ItemListScreen) MainCanvas.currentScreen).filter = UiResources.transliterate(filterString);
				((ItemListScreen) MainCanvas.currentScreen).reloadItems();
			}
			break;

		case 146:
			AppController.performAction();
			break;
		}
		
		// The menu closes after every action, including ids with no case.
		submenu = null;
	}
}
