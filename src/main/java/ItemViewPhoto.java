/*
 * Shows one photo full-size with its like and comment counts, read from a server record. FIRE
 * opens a menu for liking, commenting and viewing likes or comments. A horizontal drag, or the
 * left and right keys, moves to the neighbouring photo of the grid on the previous screen.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemViewPhoto extends Item {
	protected int likes;
	protected int comments;
	protected boolean likeIt;
	protected String image;
	public int xOffset;

	ItemViewPhoto(Hashtable h) {
		init(h);
	}

	public void init(Hashtable h) {
		image = (String) h.get("src");
		Hashtable likes_h = (Hashtable) h.get("likes");
		likes = Integer.parseInt((String) likes_h.get("count"));
		likeIt = likes_h.get("user_likes").equals("1");
		comments = Integer.parseInt((String) h.get("comments"));
	}

	public int getHeight() {
		// Fills the screen height left below the dashboard and the caption.
		return screenHeight - ScreenList.dashboard.getHeight() - captionH() - 1;
	}

	public void paint(Graphics g, int y, int h, boolean isShow) {
		// Only the selected item keeps its drag offset, so its image follows the pointer; the
		// others are drawn centred.
		if (!isShow) {
			xOffset = 0;
		}
		h = getHeight();
		g.setClip(0, y, screenWidth, h);
		drawFrame(g, getImage(image), screenWidth / 2 + xOffset, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setClip(0, 0, screenWidth, fullScreenHeight);
		g.setColor(CLR_DARK_BLUE);
		// Counters are laid out right to left from the right edge: comment count, comment icon,
		// like count, like icon, each 3 px apart.
		int x = screenWidth - 2;
		y = y + (getHeight() - getFontHeight(SIZE_MEDIUM) / 2 - 2);
		drawString(g, "" + comments, x, y, Graphics.RIGHT | Graphics.VCENTER, SIZE_MEDIUM);
		x -= stringWidth("" + comments, SIZE_MEDIUM) + 3;
		drawFrame(g, Resource.IM_COMMENT, x, y, Graphics.RIGHT | Graphics.VCENTER);
		x -= getFrameWidth(Resource.IM_COMMENT) + 3;
		drawString(g, "" + likes, x, y, Graphics.RIGHT | Graphics.VCENTER, SIZE_MEDIUM);
		x -= stringWidth("" + likes, SIZE_MEDIUM) + 3;
		drawFrame(g, Resource.IM_LIKE, x, y, Graphics.RIGHT | Graphics.VCENTER);
	}

	public boolean processKey() {
		if (child != null) {
			if (!child.processKey()) {
				if (keyPress == Canvas.FIRE) {
					int selected = child.selected;
					// the likes entry is missing from the menu when there are no likes
					if ((likes <= 0) && (selected >= 2)) {
						++selected;
					}
					// With no likes and some comments, the menu is Like, Comment, View comments,
					// so position 2 becomes case 3.
					switch (selected) {
					case 0:
						// The flag and the count change locally at once, in step with the request
						// for the new state.
						likeIt = !likeIt;
						Connect.start(likeIt ? Connect.MODE_LIKE : Connect.MODE_DONT_LIKE, 1, "photo|" + ((ScreenList) GameScreen.currentScreen).param);
						likes += likeIt ? 1 : -1;
						break;
					case 1:
						s = TextEditor.inputString(getString(Text_ID.Comment), null, 0);
						if ((s != null) && (s.length() > 0)) {
							Connect.start(Connect.MODE_SEND_COMMENT, 1, replaceParameter(((ScreenList) GameScreen.currentScreen).param, "|", "|pid=") + "|" + s);
							++comments;
						}
						break;
					case 2:
						Connect.start(Connect.MODE_VIEW_LIKES, 0, "photo|" + ((ScreenList) GameScreen.currentScreen).param);
						break;
					case 3:
						Connect.start(Connect.MODE_VIEW_COMMENTS, 0, replaceParameter(((ScreenList) GameScreen.currentScreen).param, "|", "|pid="));
						break;
					}
					child = null;
				} else if (keyPress == GameScreen.KEY_RIGHT_SOFT) {
					child = null;
				}
			}
			return true;
		}
		// a horizontal swipe switches to the neighbouring photo
		if (mouseIsPressed || mouseReleased) {
			xOffset = mouseX - initialMouseX;
			if (mouseReleased) {
				// A drag of more than 40 px to the right acts as LEFT, the photo before; more than
				// 40 px to the left acts as RIGHT; shorter drags snap back.
				if (xOffset > 40) {
					keyPress = Canvas.LEFT;
				} else if (xOffset < -40) {
					keyPress = Canvas.RIGHT;
				} else {
					xOffset = 0;
				}
			}
		}
		if (keyPress == Canvas.FIRE) {
			setOptionsMenu();
			return true;
		}
		if ((keyPress == Canvas.LEFT) || (keyPress == Canvas.RIGHT)) {
			// The photo grid is item 1 of the screen one step back in history; the move happens
			// only if the neighbour index is inside pid and not null, and the history level steps
			// back before the photo is requested.
			ItemGrid grid = (ItemGrid) ((ScreenList) GameScreen.history[GameScreen.historyLevel - 1]).items[1];
			int direction = keyPress == Canvas.LEFT ? -1 : 1;
			if (((grid.selected + direction) >= 0) && ((grid.selected + direction) < grid.pid.length) && (grid.pid[grid.selected + direction] != null)) {
				grid.selected += direction;
				GameScreen.historyLevel--;
				Connect.start(Connect.MODE_VIEW_PHOTO, 0, grid.pid[grid.selected]);
			} else {
				// At either end the drag offset is reset, and the key still counts as handled.
				xOffset = 0;
			}
			return true;
		}
		return false;
	}

	public int leftSoftkey() {
		return Text_ID.Menu;
	}

	private void setOptionsMenu() {
		child = new SubMenu();
		child.add(likeIt ? Text_ID.DontLike : Text_ID.Like);
		child.add(Text_ID.Comment);
		if (likes > 0) {
			child.add(Text_ID.ViewLikes);
		}
		if (comments > 0) {
			child.add(Text_ID.ViewComments);
		}
	}
}
