/*
 * Lays out and draws a list row made of optional parts selected by the bits of mode: an avatar
 * column on the left, and the other parts stacked to its right in increasing bit order. getHeight
 * and paint both walk the bits from 1 up to the highest set one, calling partHeight and drawPart
 * for each, so the two switches must agree on sizes. parseMessage wraps the raw post text once
 * mode and font are set, parseAttachments fills pictures from a server record, and
 * trackAvatarClick lets subclass key handlers open the poster's profile.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemPost extends Item {
	protected User user;
	protected String title;
	protected String avatar;
	protected int mode;
	protected String post;
	protected String[] message;
	protected String[] pictures;
	protected long time;
	protected int likes;
	protected int comments;
	protected boolean likeIt;
	protected boolean likeAllowed;
	protected boolean commentAllowed;
	public int fontMessage = font;

	public static final int PART_PHOTO = 0x01;
	public static final int PART_NAME = 0x02;
	public static final int PART_MESSAGE = 0x04;
	public static final int PART_BIRTHDAY = 0x08;
	public static final int PART_CITY = 0x10;
	public static final int PART_RELATIONS = 0x20;
	public static final int PART_PICTURES = 0x40;
	public static final int PART_TIME = 0x80;
	public static final int PART_TIME_AND_LIKES = 0x100;

	public static final int font = SIZE_MEDIUM;

	public ItemPost() {
	}

	public ItemPost(String userID, String text) {
		init(userID, text);
	}

	public void init(String userID, String text) {
		if (userID != null) {
			user = (User) users.get(userID);
		}
		post = text;
		// Lines are wrapped only when the message part is shown, so mode must be set before init
		// is called.
		if (((mode & PART_MESSAGE) != 0) && (post != null)) {
			parseMessage();
		}
	}

	public void parseMessage() {
		if (post != null) {
			// The usable width drops the 50 px avatar when it is shown, plus 26 px of margins; on
			// a 240 px screen with an avatar, lines wrap at 164 px.
			message = getStringArray(post, screenWidth - ((mode & PART_PHOTO) != 0 ? 50 : 0) - 20 - 6, fontMessage);
		}
		// The raw text is dropped after wrapping, except in ItemEdit items, so a later call
		// without setting post leaves message unchanged.
		if (!(this instanceof ItemEdit)) {
			post = null;
		}
	}

	public void parseAttachments(Hashtable h) {
		Vector attachments = (Vector) h.get("attachments");
		if (attachments != null) {
			pictures = new String[attachments.size()];
			for (int i = 0; i < attachments.size(); ++i) {
				Hashtable hh = (Hashtable) attachments.elementAt(i);
				if (hh.get("type").equals("photo") || hh.get("type").equals("posted_photo") || hh.get("type").equals("graffiti") || hh.get("type").equals("app")) {
					// The photo record sits under a key equal to the attachment type; the small
					// source is preferred when present.
					Hashtable photo = (Hashtable) hh.get(hh.get("type"));
					if (photo.containsKey("src_small")) {
						pictures[i] = (String) photo.get("src_small");
					} else {
						pictures[i] = (String) photo.get("src");
					}
				}
				if (hh.get("type").equals("audio")) {
					pictures[i] = "33";
				}
				if (hh.get("type").equals("video")) {
					pictures[i] = "34";
				}
				// Audio and video get fixed image keys instead of a URL, and any slot still empty
				// gets a third one, so no entry stays null.
				if (pictures[i] == null) {
					pictures[i] = "35";
				}
			}
		}
	}

	public int getHeight() {
		// Starts at 1 for the top margin that paint adds; bit 0, the avatar, is left out of the
		// loop because it stands beside the stack, not in it.
		int h = 1;
		int i = 1;
		while ((mode >> i) != 0) {
			if ((mode & (1 << i)) != 0) {
				h += partHeight(1 << i);
			}
			++i;
		}
		// The avatar only sets a floor: with a 21 px name part and nothing else, h is 22, and the
		// 51 px photo lifts it to 52.
		if ((mode & PART_PHOTO) != 0) {
			h = Math.max(h, 1 + partHeight(PART_PHOTO));
		}
		return Math.max(h, 0);
	}

	public void paint(Graphics g, int y, int w, boolean isShow) {
		if (isShow) {
			g.setColor(CLR_SELECTOR);
			g.fillRect(0, y, w, getHeight());
		}
		int x = 10;
		y += 1;

		// the avatar sits on the left, the other parts are stacked to the right of it
		if ((mode & PART_PHOTO) != 0) {
			drawPart(g, PART_PHOTO, 1, y, w);
			// Stacked parts start right of the 50 px avatar plus margins, at x 61; partHeight uses
			// the same offset when it wraps pictures.
			x = 50 + 10 + 1;
		}

		int i = 1;
		while ((mode >> i) != 0) {
			if ((mode & (1 << i)) != 0) {
				drawPart(g, 1 << i, x, y, w);
				y += partHeight(1 << i);
			}
			++i;
		}

	}

	protected void drawPart(Graphics g, int part, int x, int y, int w) {
		switch (part) {
		case PART_PHOTO:
			if ((user == null) && (avatar == null)) {
				break;
			}
			int cx = g.getClipX();
			int cy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();
			// clipRect intersects with the current clip, and the saved clip is restored afterwards
			// so later parts are not cut to the avatar box.
			g.clipRect(x, y, 50, 50);
			if (avatar != null) {
				drawFrame(g, getImage(avatar), x + 50 / 2, y + 50 / 2, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				drawFrame(g, user.getAvatar(), x, y, Graphics.LEFT | Graphics.TOP);
			}
			g.setClip(cx, cy, cw, ch);
			break;
		case PART_NAME:
			if (title != null) {
				g.setColor(CLR_DARK_BLUE);
				drawStringFit(g, title, x, y, Graphics.LEFT | Graphics.TOP, SIZE_BIG, w - x);
				break;
			}
			if (user == null) {
				break;
			}
			int h = Math.max(getFrameHeight(Resource.IM_ONLINE), getFontHeight(SIZE_BIG));
			int offset = x;
			if (!user.isGroup()) {
				// The current user gets the online icon; anyone else gets it only when marked
				// online.
				if ((userID.compareTo(user.uid) != 0) && (user.online != User.ONLINE)) {
					drawFrame(g, Resource.IM_OFFLINE, x, y + h / 2, Graphics.LEFT | Graphics.VCENTER);
				} else {
					drawFrame(g, Resource.IM_ONLINE, x, y + h / 2, Graphics.LEFT | Graphics.VCENTER);
				}
				offset = x + getFrameWidth(Resource.IM_ONLINE) + 10;
			}
			g.setColor(CLR_DARK_BLUE);
			drawStringFit(g, user.name + " " + user.surname, offset, y + (h - getFontHeight(SIZE_BIG)) / 2, Graphics.LEFT | Graphics.TOP, SIZE_BIG, w - offset);
			break;
		case PART_MESSAGE:
			if (message == null) {
				break;
			}
			h = w - x - 10;
			g.setColor(0);
			if (message != null) {
				for (int i = 0; i < message.length; ++i) {
					drawString(g, message[i], x + 1, y + 1 + i * (getFontHeight(fontMessage) + 1), Graphics.LEFT | Graphics.TOP, fontMessage);
				}
			}
			break;
		case PART_BIRTHDAY:
			if ((user == null) || (user.month <= 0)) {
				break;
			}
			g.setColor(CLR_DARK_GRAY);
			drawString(g, getString(Text_ID.Birthdate), x, y, Graphics.LEFT | Graphics.TOP, font);
			x = x + stringWidth(getString(Text_ID.Birthdate), font);
			g.setColor(0);
			// Month names are consecutive text IDs, so month 3 reads MonthNames + 2; the year is
			// appended only when it is positive.
			drawStringFit(g, user.day + " " + getString(Text_ID.MonthNames + user.month - 1) + (user.year > 0 ? (" " + user.year) : ""), x, y, Graphics.LEFT | Graphics.TOP, font, w - x);
			break;
		case PART_CITY:
			if ((user == null) || (user.city == null)) {
				break;
			}
			g.setColor(CLR_DARK_GRAY);
			drawString(g, getString(Text_ID.City), x, y, Graphics.LEFT | Graphics.TOP, font);
			x = x + stringWidth(getString(Text_ID.City), font);
			g.setColor(0);
			drawStringFit(g, user.city, x, y, Graphics.LEFT | Graphics.TOP, font, w - x);
			break;
		case PART_RELATIONS:
			if ((user == null) || (user.sex <= 0) || (user.relations <= 0)) {
				break;
			}
			g.setColor(CLR_DARK_GRAY);
			// Status text IDs follow each other for each sex, so relations 1 picks FemaleStatus1
			// or MaleStatus1 and relations 2 the next one.
			drawString(g, getString((user.sex == User.SEX_FEMALE ? Text_ID.FemaleStatus1 : Text_ID.MaleStatus1) + user.relations - 1), x, y, Graphics.LEFT | Graphics.TOP, font);
			break;
		case PART_PICTURES:
			if (pictures == null) {
				break;
			}
			int startX = x;
			int step = 1;
			for (int i = 0; i < pictures.length; ++i) {
				int nextImage = BaseClass.getImage(pictures[i], false);
				// wrap to the next row when the picture does not fit
				if ((x > startX) && (x + getFrameWidth(nextImage) > screenWidth - 8)) {
					x = startX;
					y += step;
					step = 1;
				}
				drawFrame(g, BaseClass.getImage(pictures[i]), x, y, Graphics.LEFT | Graphics.TOP);
				x += getFrameWidth(nextImage) + 1;
				// step tracks the tallest picture in the current row plus 1, and it becomes the
				// vertical advance at the next wrap; the first picture of a row is placed even if
				// it is too wide.
				step = Math.max(step, getFrameHeight(nextImage) + 1);
			}
			break;
		case PART_TIME:
		case PART_TIME_AND_LIKES:
			g.setColor(CLR_DARK_GRAY);
			drawString(g, timeToString(time), x, y, Graphics.LEFT | Graphics.TOP, font);
			if (part != PART_TIME_AND_LIKES) {
				break;
			}
			x += (screenWidth - x) / 2;
			int timeH = getFontHeight(font);
			g.fillRect(x, y, 1, timeH);
			g.setColor(CLR_DARK_BLUE);
			x += 3;
			drawFrame(g, Resource.IM_LIKE, x, y + timeH / 2, Graphics.LEFT | Graphics.VCENTER);
			x += getFrameWidth(Resource.IM_LIKE) + 3;
			drawString(g, "" + likes, x, y, Graphics.LEFT | Graphics.TOP, font);
			x += stringWidth("" + likes, font) + 3;
			drawFrame(g, Resource.IM_COMMENT, x, y + timeH / 2, Graphics.LEFT | Graphics.VCENTER);
			x += getFrameWidth(Resource.IM_COMMENT) + 3;
			drawString(g, "" + comments, x, y, Graphics.LEFT | Graphics.TOP, font);
			break;
		}
	}

	/**
	 * Returns the vertical space of one part, zero when its data is missing; each case mirrors
	 * drawPart, so changing one without the other makes rows overlap or leave gaps.
	 */
	protected int partHeight(int part) {
		switch (part) {
		case PART_PHOTO:
			if ((user == null) && (avatar == null)) {
				return 0;
			}
			return 50 + 1;
		case PART_NAME:
			if ((user == null) && (title == null)) {
				return 0;
			}
			return Math.max(getFrameHeight(Resource.IM_ONLINE), getFontHeight(SIZE_BIG)) + 1;
		case PART_MESSAGE:
			if (message == null) {
				return 0;
			}
			return message.length * (getFontHeight(fontMessage) + 1);
		case PART_BIRTHDAY:
			return (user == null) || (user.month <= 0) ? 0 : (getFontHeight(font) + 1);
		case PART_CITY:
			return (user == null) || (user.city == null) ? 0 : (getFontHeight(font) + 1);
		case PART_RELATIONS:
			return (user == null) || (user.sex <= 0) || (user.relations <= 0) ? 0 : (getFontHeight(font) + 1);
		case PART_PICTURES:
			if (pictures == null) {
				return 0;
			}
			// Repeats paint's picture flow without drawing: on a 240 px screen, starting at x 61
			// with 75 px pictures, the third picture passes 232 and wraps, so two fit in each row.
			int x = (mode & PART_PHOTO) == 0 ? 0 : (50 + 1);
			x += 10;
			int y = 0;
			int startX = x;
			int step = 1;
			for (int i = 0; i < pictures.length; ++i) {
				int nextImage = BaseClass.getImage(pictures[i], false);
				if ((x > startX) && (x + getFrameWidth(nextImage) > screenWidth - 8)) {
					x = startX;
					y += step;
					step = 1;
				}
				x += getFrameWidth(nextImage) + 1;
				step = Math.max(step, getFrameHeight(nextImage) + 1);
			}
			return y + step;
		}
		// Time parts, with or without likes, take one line of the standard font.
		return getFontHeight(font) + 1;
	}

	public boolean trackAvatarClick() {
		// A release of FIRE inside the avatar column is consumed here, even when no request is
		// started.
		if ((child == null) && (keyPress == Canvas.FIRE) && mouseReleased && ((mode & PART_PHOTO) != 0) && (mouseX <= 50 + 1)) {
			if ((user != null) && !user.isGroup()) {
				String param = ((ScreenList) GameScreen.currentScreen).param;
				// On the wall screen, a null param means the own wall is shown, and otherwise
				// param holds the shown uid; the profile is requested only when it differs from
				// the avatar's user.
				if ((gameState != STATE_WALL) || ((param == null) && !user.uid.equals(userID)) || ((param != null) && !param.equals(user.uid))) {
					Connect.start(Connect.MODE_GET_MAIN_INFO, 0, user.uid);
				}
			}
			return true;
		}
		return false;
	}
}
