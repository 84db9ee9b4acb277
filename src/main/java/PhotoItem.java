/*
 * One full-height photo row with like and comment counters, a menu of photo actions and swipe
 * navigation. Request parameters come from the current ItemListScreen's param, and a swipe steps
 * the selection of the PhotoGrid at items[1] of the screen below, then pops back to it.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class PhotoItem extends MenuRow {
	protected int likeCount;
	protected int commentCount;
	protected boolean liked;
	protected String photoSrc;
	
	public int dragOffset;
	
	PhotoItem(Hashtable item) {
		load(item);
	}
	
	/**
	 * Needs src, a likes table with count and user_likes, and a numeric comments string; parseInt
	 * throws otherwise.
	 */
	public void load(Hashtable item) {
		photoSrc = (String) item.get("src");
		Hashtable likes = (Hashtable) item.get("likes");
		likeCount = Integer.parseInt((String) likes.get("count"));
		liked = likes.get("user_likes").equals("1");
		commentCount = Integer.parseInt((String) item.get("comments"));
	}
	
	public int getHeight() {
		return UiResources.screenHeight - ItemListScreen.sharedNavItem.getHeight() -
		UiResources.captionH() - 1;
	}
	
	public void drawRow(Graphics g, int top, int width, boolean selected) {
		// Unselected rows drop any drag so they reappear centred.
		if (!selected) dragOffset = 0;
		
		int height = getHeight();
		g.setClip(0, top, UiResources.screenWidth, height);
		UiResources.drawImage(g, UiResources.parseId(photoSrc),
				UiResources.screenWidth / 2 + dragOffset, top + height / 2, 3);
		g.setClip(0, 0, UiResources.screenWidth, UiResources.fullScreenHeight);
		
		g.setColor(UiResources.CLR_DARK_BLUE);
		int right = UiResources.screenWidth - 2;
		// Counters run right to left from 2 pixels inside the right edge, 3 pixels apart, on a
		// line just above the row bottom.
		top += getHeight() - UiResources.getLineHeight(1) / 2 - 2;
		UiResources.drawText(g, String.valueOf(commentCount),
				right, top, 10, 1);
		right -= UiResources.getTextWidth(String.valueOf(commentCount), 1) + 3;
		UiResources.drawImage(g, 31, right, top, 10);
		right -= UiResources.getImageWidth(31) + 3;
		UiResources.drawText(g, String.valueOf(likeCount),
				right, top, 10, 1);
		right -= UiResources.getTextWidth(String.valueOf(likeCount), 1) + 3;
		UiResources.drawImage(g, 30, right, top, 10);
	}
	
	public boolean activate() {
		if (submenu != null) {
			if (!submenu.handleInput()) {
				if (UiResources.keyPress == 8) {
					int action = submenu.selected;
					// Entry 110 exists only when likeCount > 0, so without it index 2 means
					// comments. Example: likeCount 0 with 4 comments gives [107, 109, 111], and
					// index 2 becomes action 3.
					if (likeCount <= 0 && action >= 2) ++action;
					
					switch (action) {
					case 0:
						liked = !liked;
						VkApi.addRequest(liked ? 15 : 16, 1, "photo|" +
								((ItemListScreen) MainCanvas.currentScreen).param);
						likeCount += liked ? 1 : -1;
						break;
						
					case 1:
						inputText = TextInputScreen.promptText(UiResources.getString(109), null, 0);
						if (inputText != null && inputText.length() > 0) {
							// replaceText turns param "a|b" into "a|photo_id=b".
							VkApi.addRequest(17, 1, UiResources.replaceText(((ItemListScreen) MainCanvas.currentScreen).param,
									"|", "|photo_id=") + "|" + inputText);
							++commentCount;
						}
						break;
						
					case 2:
						VkApi.addRequest(18, 0, "photo|" +
								((ItemListScreen) MainCanvas.currentScreen).param);
						break;
						
					case 3: // comments
						VkApi.addRequest(19, 0, UiResources.replaceText(((ItemListScreen) MainCanvas.currentScreen).param,
								"|", "|photo_id="));
						break;
					}
					submenu = null;
				} else if (UiResources.keyPress == -7)
					submenu = null;
			}
			return true;
		}
		
		if ((UiResources.mouseIsPressed || UiResources.mouseReleased)) {
			// A release more than 40 pixels right acts as key 2 and more than 40 left as key 5;
			// shorter drags snap back.
			dragOffset = UiResources.mouseX - UiResources.initialMouseX;
			if (UiResources.mouseReleased)
				if (dragOffset > 40) UiResources.keyPress = 2;
				else if (dragOffset < -40) UiResources.keyPress = 5;
				else dragOffset = 0;
		}


		if (UiResources.keyPress == 8) {
			buildMenu();
			return true;
		}
		
		if (UiResources.keyPress == 2 || UiResources.keyPress == 5) {
			PhotoGrid grid =
				(PhotoGrid) ((ItemListScreen) MainCanvas.screens[MainCanvas.screenIndex - 1]).items[1];
			int step = UiResources.keyPress == 2 ? -1 : 1;
			// At either end of the grid, or on a null id, the photo snaps back; otherwise the grid
			// moves by one, this screen is popped and request 27 asks for the new photo.
			if (grid.selectedIndex + step < 0 || grid.selectedIndex + step >= grid.ids.length ||
					grid.ids[grid.selectedIndex + step] == null) dragOffset = 0;
			else {
				grid.selectedIndex += step;
				--MainCanvas.screenIndex;
				VkApi.addRequest(27, 0, grid.ids[grid.selectedIndex]);
			}
			return true;
		}
		
		return false;
	}
	
	public int leftSoftkey() { return 2; }
	
	private void buildMenu() {
		submenu = new SelectList();
		
		submenu.add(liked ? 108 : 107);
		submenu.add(109);
		if (likeCount > 0) submenu.add(110);
		if (commentCount > 0) submenu.add(111);
	}
}
