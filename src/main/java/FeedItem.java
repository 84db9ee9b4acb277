/*
 * Lays out and paints one list row from optional sections chosen by bits in sectionFlags, and
 * handles a tap on its photo. setTextAndAuthor or wrapText turn raw text into textLines, and
 * parseAttachments turns a response's attachment list into image keys. getHeight and drawRow walk
 * the set bits in rising order, asking partHeight how tall each section is and paintSection to
 * draw it, so a section that paints nothing must also report zero height. sectionFlags has to be
 * chosen before text is wrapped, since wrapping reads the photo and text bits.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a row built from the sections set in sectionFlags: 1 photo, 2 caption or name, 4 wrapped
 * text, 8 birthday, 16 city, 32 relations, 64 attachments, 128 date, 256 date with like and
 * comment counters. paintSection and partHeight must agree on which sections are empty.
 */
public class FeedItem extends MenuRow {
	protected UserProfile author;
	protected String caption;
	protected String imageKey;
	protected int sectionFlags;
	protected String text;
	/**
	 * Result of wrapText; after wrapping, text itself is cleared except in TextField2, so a later
	 * rewrap needs text set again first.
	 */
	protected String[] textLines;
	protected String[] attachmentKeys;
	protected long time;
	protected int likeCount;
	protected int commentCount;
	protected boolean liked;
	protected boolean likable;
	protected boolean commentable;
	
	/**
	 * Used both for wrapping and for the line pitch of the text section, so a change needs a
	 * rewrap.
	 */
	public int fontSize = 1;

	/**
	 * A null authorId keeps the current author. Text is wrapped only when bit 4 is already set, so
	 * callers must set sectionFlags first.
	 */
	public void setTextAndAuthor(String authorId, String text) {
		if (authorId != null)
			author = ((UserProfile) UiResources.users.get(authorId));
		
		this.text = text;
		if ((sectionFlags & 4) != 0 && text != null)
			wrapText();
	}

	public void wrapText() {
		// The width leaves 50 pixels for the photo plus 26 for margins: on a 240-pixel screen that
		// is 164 with a photo and 214 without.
		if (text != null) textLines = UiResources.wrapText(text,
				UiResources.screenWidth -
				((sectionFlags & 1) != 0 ? 50 : 0) - 20 - 6, fontSize);
		if (!(this instanceof TextField2))
			text = null;
	}

	/**
	 * Builds one key per attachment in list order. Photo-like types read the nested table stored
	 * under the type name and prefer src_small over src; audio and video get the fixed keys "33"
	 * and "34", and anything else, or a photo with neither source, ends as "35". Every attachment
	 * must carry a type.
	 */
	public void parseAttachments(Hashtable item) {
		Vector attachments = (Vector) item.get("attachments");
		if (attachments != null) {
			attachmentKeys = new String[attachments.size()];
			
			for (int i = 0; i < attachments.size(); ++i) {
				Hashtable attachment = (Hashtable) attachments.elementAt(i);
				if (attachment.get("type").equals("photo") ||
						attachment.get("type").equals("posted_photo") ||
						attachment.get("type").equals("graffiti") ||
						attachment.get("type").equals("app")) {
					Hashtable photo = (Hashtable) attachment.get(attachment.get("type"));
					attachmentKeys[i] = photo.containsKey("src_small") ?
							((String) photo.get("src_small")) :
							((String) photo.get("src"));
				}
				if (attachment.get("type").equals("audio")) attachmentKeys[i] = "33";
				if (attachment.get("type").equals("video")) attachmentKeys[i] = "34";
				if (attachmentKeys[i] == null) attachmentKeys[i] = "35";
			}
		}
	}
	
	public int getHeight() {
		// Starts at 1 for the pixel drawRow leaves at the top; the loop starts at value 2 and
		// stops once no higher bit is set. Example: a 17-pixel name and two 15-pixel text lines
		// give 1 + 17 + 30 = 48, and a photo raises that to 1 + 51 = 52, because the photo sits
		// beside the others.
		int height = 1;
		for (int i = 1; (sectionFlags >> i) != 0; ++i)
			if ((sectionFlags & (1 << i)) != 0)
				height += partHeight(1 << i);
		
		if ((sectionFlags & 1) != 0)
			height = Math.max(height, 1 + partHeight(1));
		
		return Math.max(height, 0);
	}
	
	public void drawRow(Graphics g, int top, int width, boolean selected) {
		if (selected) {
			g.setColor(UiResources.CLR_SELECTOR);
			g.fillRect(0, top, width, getHeight());
		}
		
		int left = 10;
		int y = top + 1;
		// The photo is painted at x = 1 and the rest start at 61. That is its 51-pixel
		// height-and-gap plus the usual 10 margin, the same left edge partHeight(64) assumes.
		if ((sectionFlags & 1) != 0) {
			// the photo sits on the left; the other sections start beside it
			paintSection(g, 1, 1, y, width);
			left = 51 + 10;
		}
		
		// Each section starts where the previous one's partHeight ends, so an empty section leaves
		// no gap.
		for (int i = 1; (sectionFlags >> i) != 0; ++i)
			if ((sectionFlags & (1 << i)) != 0) {
				paintSection(g, 1 << i, left, y, width);
				y += partHeight(1 << i);
			}
	}
	
	protected void paintSection(Graphics g, int section, int x, int y, int width) {
		switch (section) {
		case 1:
			if (author == null && imageKey == null) return;
			// The clip is saved, narrowed to the 50 by 50 box and restored so later sections are
			// not cut off.
			int cX = g.getClipX();
			int cY = g.getClipY();
			int cW = g.getClipWidth();
			int cH = g.getClipHeight();
			g.clipRect(x, y, 50, 50);
			if (imageKey != null)
				UiResources.drawImage(g,
						UiResources.parseId(imageKey),
						x + 25, y + 25, 3);
			else
				UiResources.drawImage(g,
						author.loadPhoto(),
						x, y, 20);
			g.setClip(cX, cY, cW, cH);
			break;
			
		case 2:
			if (caption != null) {
				g.setColor(UiResources.CLR_DARK_BLUE);
				UiResources.drawTextEllipsized(g, caption,
						x, y, 20, 2, width - x);
				break;
			}
			if (author == null) return;
			// h is the taller of image 8 and a font-2 line; the icon is centred at h/2 and the
			// name shifted by (h - line height)/2, so both share one centre line.
			int h = Math.max(UiResources.getImageHeight(8),
					UiResources.getLineHeight(2));
			
			int tX = x;
			if (!author.isGroup()) {
				// Image 8 is used for the current user or an author whose online is 1, image 9
				// otherwise; groups get no icon and the name starts at x.
				if (UiResources.userID.compareTo(author.uid) == 0 || author.online == 1)
					UiResources.drawImage(g, 8, x, y + h / 2, 6);
				else
					UiResources.drawImage(g, 9, x, y + h / 2, 6);
				
				tX = x + UiResources.getImageWidth(8) + 10;
			}
			
			g.setColor(UiResources.CLR_DARK_BLUE);
			UiResources.drawTextEllipsized(g, author.firstName + " " + author.lastName,
					tX, y + (h - UiResources.getLineHeight(2)) / 2,
					20, 2, width - tX);
			break;
			
		case 4:
			if (textLines == null) return;
			
			width -= x + 10;
			g.setColor(0x00000000);
			if (textLines != null) {
				// Lines step by lineHeight + 1, which is the same pitch partHeight(4) uses for
				// the height.
				for (int i = 0; i < textLines.length; ++i)
					UiResources.drawText(g, textLines[i],
							x + 1, y + 1 + i * (UiResources.getLineHeight(fontSize) + 1),
							20, fontSize);
			}
			break;
			
		case 8:
			if (author == null || author.birthMonth <= 0) return;
			g.setColor(UiResources.CLR_DARK_GRAY);
			UiResources.drawText(g, UiResources.getString(100), x, y, 20, 1);
			// The value starts right after the label's width. Month m picks string 31 + m - 1, so
			// month 1 gives 31 and month 12 gives 42; the year is added only when positive.
			int bX = x + UiResources.getTextWidth(UiResources.getString(100), 1);
			g.setColor(0);
			UiResources.drawTextEllipsized(g, String.valueOf(author.birthDay) + " " +
					UiResources.getString(31 + author.birthMonth - 1) + (author.birthYear > 0 ?
							" " + String.valueOf(author.birthYear) : ""),
							bX, y, 20, 1, width - bX);
			break;
			
		case 16:
			if (author == null || author.city == null) return;
			g.setColor(UiResources.CLR_DARK_GRAY);
			UiResources.drawText(g, UiResources.getString(101), x, y, 20, 1);
			int bX16 = x + UiResources.getTextWidth(UiResources.getString(101), 1);
			g.setColor(0);
			UiResources.drawTextEllipsized(g, author.city, bX16, y, 20, 1, width - bX16);
			break;
			
		case 32:
			if (author == null || author.sex <= 0 || author.relations <= 0) return;
			g.setColor(UiResources.CLR_DARK_GRAY);
			// sex 1 starts at string 85 and other values at 92, so relations 3 gives 87 for sex 1
			// and 94 for sex 2.
			UiResources.drawText(g, UiResources.getString((author.sex == 1 ? 85 : 92) +
					author.relations - 1), x, y, 20, 1);
			break;
			
		case 64: {
			if (attachmentKeys == null) return;
			
			int left = x;
			int lineHeight = 1;
			
			for (int i = 0; i < attachmentKeys.length; ++i) {
				int id = UiResources.parseIdOrCache(attachmentKeys[i], false);
				// Flow layout: an image wraps to a new row only if something already sits on the
				// current row, so an image wider than the screen still takes a row alone.
				// partHeight(64) repeats this arithmetic and must stay identical.
				if (left > x && left + UiResources.getImageWidth(id) > UiResources.screenWidth - 8) {
					left = x;
					y += lineHeight;
					lineHeight = 1;
				}
				UiResources.drawImage(g,
						UiResources.parseId(attachmentKeys[i]),
						left, y, 20);
				left += UiResources.getImageWidth(id) + 1;
				lineHeight = Math.max(lineHeight, UiResources.getImageHeight(id) + 1);
			}
			break;
		}
			
		case 128:
		case 256:
			g.setColor(UiResources.CLR_DARK_GRAY);
			UiResources.drawText(g, UiResources.formatDate(time), x, y, 20, 1);
			if (section == 256) {
				// The separator sits halfway across the space right of x: x = 61 on a 240-pixel
				// screen gives 61 + 89 = 150. Image 30, the like count, image 31 and the comment
				// count follow left to right, 3 pixels apart.
				int separatorX = x + (UiResources.screenWidth - x) / 2;
				int lineHeight = UiResources.getLineHeight(1);
				g.fillRect(separatorX, y, 1, lineHeight);
				g.setColor(UiResources.CLR_DARK_BLUE);
				
				separatorX += 3;
				UiResources.drawImage(g, 30, separatorX, y + lineHeight / 2, 6);
				separatorX += UiResources.getImageWidth(30) + 3;
				UiResources.drawText(g, String.valueOf(likeCount), separatorX, y, 20, 1);
				separatorX += UiResources.getTextWidth(String.valueOf(likeCount), 1) + 3;
				UiResources.drawImage(g, 31, separatorX, y + lineHeight / 2, 6);
				separatorX += UiResources.getImageWidth(31) + 3;
				UiResources.drawText(g, String.valueOf(commentCount), separatorX, y, 20, 1);
			}
			break;
		}
	}
	
	protected int partHeight(int section) {
		// Each case returns 0 under the same condition that makes paintSection draw nothing; other
		// bits, such as 128 and 256, take one font-1 line plus a pixel.
		switch (section) {
		case 1:
			if (author == null && imageKey == null) return 0;
			return 51;
		case 2:
			if (author == null && caption == null) return 0;
			return Math.max(UiResources.getImageHeight(8), UiResources.getLineHeight(2)) + 1;
		case 4:
			if (textLines == null) return 0;
			return textLines.length * (UiResources.getLineHeight(fontSize) + 1);
		case 8:
			return (author == null || author.birthMonth <= 0) ? 0 : UiResources.getLineHeight(1) + 1;
		case 16:
			return (author == null || author.city == null) ? 0 : UiResources.getLineHeight(1) + 1;
		case 32:
			return (author == null || author.sex <= 0 || author.relations <= 0) ? 0 : UiResources.getLineHeight(1) + 1;
		case 64:
			if (attachmentKeys == null) return 0;
			// rows sums finished rows and the last row's height is added at the end. Example: two
			// images 100 wide and 80 tall on a 240 screen with a photo: the second would end at
			// 262, past 232, so it wraps, giving 81 + 81 = 162.
			int left = 10 + ((sectionFlags & 1) != 0 ? 51 : 0);
			int x = left;
			int rows = 0;
			int lineHeight = 1;
			for (int i = 0; i < attachmentKeys.length; ++i) {
				int id = UiResources.parseIdOrCache(attachmentKeys[i], false);
				if (x > left && x + UiResources.getImageWidth(id) > UiResources.screenWidth - 8) {
					x = left;
					rows += lineHeight;
					lineHeight = 1;
				}
				x += UiResources.getImageWidth(id) + 1;
				lineHeight = Math.max(lineHeight, UiResources.getImageHeight(id) + 1);
			}
			return rows + lineHeight;
		default:
			return UiResources.getLineHeight(1) + 1;
		}
	}
	
	/**
	 * Consumes a select made within the first 51 pixels of a row that has a photo. It requests the
	 * author's profile unless the current screen (type 9) already shows that user: a null param
	 * stands for the current user. It returns true even when the author is a group or missing, so
	 * no menu opens.
	 */
	public boolean handleProfileTap()
	{
		if (submenu == null && UiResources.keyPress == 8 && UiResources.mouseReleased &&
				(sectionFlags & 1) != 0 && UiResources.mouseX <= 51)
		{
			if (author != null && !author.isGroup()) {
				String param =
					((ItemListScreen) MainCanvas.currentScreen).param;
				// Example: on screen 9 with param null, tapping the current user's own photo sends
				// nothing, while any other author sends request 2.
				if (UiResources.screenType != 9 ||
						(param == null &&
								!author.uid.equals(UiResources.userID)) ||
								(param != null &&
										!param.equals(author.uid)))
					VkApi.addRequest(2, 0, author.uid);
			}

			return true;
		}
		
		return false;
	}
}
