/*
 * Builds a scrolling list of MenuRow objects for the current screenType, draws it with a fixed
 * block of header rows above a scrolled body, and handles key and pointer input. onEnter fills
 * items from latestInfo and sets the first selection; paint lays out and draws the rows; turn
 * hit-tests the pointer, moves the selection, sends refresh and paging requests and sets the
 * softkeys. insertItem and delete keep selectedIndex, scrollTop and the paging counters pointing
 * at the same rows when rows shift. Paging state flows from addResults, which records the total
 * count, to paint, which sets loadMore near the list end, to turn, which requests the next offset.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;

public class ItemListScreen extends UiResources {
	public int selectedIndex;
	/**
	 * items is the drawn row array; allItems holds the unfiltered list once reloadItems has run,
	 * and delete removes a row from both.
	 */
	public MenuRow[] items, allItems;
	public boolean sorted = false;
	public String filter;
	/**
	 * pendingCount is the total reported with the latest page, nextOffset the offset of the next
	 * page, requestedOffset the offset already asked for; turn sends a page request only while
	 * nextOffset is below pendingCount and differs from requestedOffset.
	 */
	public int pendingCount, nextOffset, requestedOffset;
	public boolean loadMore;
	public String title;
	/**
	 * scrollTop is the body row the view is anchored on and scrollOffset2 a pixel shift from it,
	 * where a negative value pulls earlier rows into view above it; the first headerCount rows are
	 * never scrolled.
	 */
	public int scrollTop = 0, scrollOffset2 = 0, headerCount = 0;
	/**
	 * Set by paint to the caption height plus the header row heights, so onEnter reads the value
	 * left by the last paint.
	 */
	private int contentTop;
	String param;
	/**
	 * Static, so every logged-in list screen reuses one tab row object at index 0.
	 */
	public static TabMenu sharedNavItem;

	public ItemListScreen() {
	}

	/**
	 * Resets paging and selection, builds the rows for screenType, then sets the initial scroll
	 * and selection; latestInfo is cleared at the end so no later screen builds from the same
	 * data.
	 */
	public void onEnter() {
		pendingCount = 0;
		nextOffset = 0;
		requestedOffset = 0;
		loadMore = false;
		param = messageTo;
		selectedIndex = -1;

		if (loggedIn) {
			if (sharedNavItem == null) {
				sharedNavItem = new TabMenu();
			}
			addItem(sharedNavItem);
			headerCount = 1;
		}

		// the same screen with the same param replaces the previous one
		if (MainCanvas.screenIndex > 0 && screenType == MainCanvas.screens[MainCanvas.screenIndex - 1].screenId
				&& (param == null && ((ItemListScreen) MainCanvas.screens[MainCanvas.screenIndex - 1]).param == null
				|| param != null && param.equals(((ItemListScreen) MainCanvas.screens[MainCanvas.screenIndex - 1]).param))) {
			// Two params that are both null, or equal by equals(), count as the same screen, so
			// the new screen takes the previous one's slot instead of stacking above it.
			--MainCanvas.screenIndex;
		}

		switch (screenType) {
			case 2: // login
				MainCanvas.screenIndex = 0;
				name = null;
				addItem(new TextField2(getString(5), loginName, 0, true));
				addItem(new TextField2(getString(6), password, 0, false));
				addItem(new ButtonItem(0, 128));
				addItem(new ButtonItem(3, 38));
				recordBuffer[1813] = 1;
				System.out.println("CHANGE FIRST START TO...   " + recordBuffer[1813]);
				break;
			case 9: // wall
				// The wall row shows param or, without one, the own userID; another user's wall
				// also gets name, friend and video rows and needs param to be a key of users.
				addItem(new FeedItemMenu(param != null ? param : userID));
				if (param != null && !param.equals(userID)) {
					UserProfile profile = (UserProfile) users.get(param);
					title = profile.firstName + " " + profile.lastName;
					addItem(new MenuRow(getString(19) + " (" + profile.friendCount + ")", 16, 114));
					addItem(new MenuRow(getString(20) + " (" + profile.videoCount + ")", 20, 118));
				} else {
					MainCanvas.screenIndex = 0;
					title = getString(24);
				}
				headerCount = 2;
				addResults(latestInfo, 0, null);
				break;
			case 10:
				title = getString(27);
				headerCount = 2;
				addItem(new SegmentedToggle());
				if (param == null || param.equals(userID)) {
					MainCanvas.screenIndex = 1;
					if (friendRequests > 0) {
						addItem(new MenuRow(getString(145) + " (" + friendRequests + ")", 16, 125));
						headerCount = 3;
					}
				}
				// Here latestInfo is a Vector of user id strings, each becoming a FeedItemMenu row
				// under the toggle.
				Vector a = (Vector) latestInfo;
				for (int i = 0; i < a.size(); ++i) {
					addItem(new FeedItemMenu((String) a.elementAt(i)));
				}
				break;
			case 11:
				MainCanvas.screenIndex = 1;
				title = getString(68);
				addResults(latestInfo, 0, null);
				// With the tab row present, a length of 1 means addResults added no rows, so one
				// more MenuRow is appended.
				if (items.length == 1) {
					addItem(new MenuRow(getString(81), 14, -1));
				}
				break;
			case 12:
				title = getString(21);
				// The text after "uid=" is the users key whose profile names the title.
				if (messageTo.startsWith("uid=")) {
					UserProfile profile = (UserProfile) users.get(messageTo.substring("uid=".length()));
					title = profile.firstName + " " + profile.lastName;
				}
				addResults(latestInfo, 0, null);
				// Runs after the results so it can check whether a ChatItem arrived at index 1.
				manageExtraItems();
				break;
			case 15: // news
				MainCanvas.screenIndex = 1;
				title = getString(22);
				Vector b = (Vector) latestInfo;
				for (int i = 0; i < b.size(); ++i) {
					if (b.elementAt(i) instanceof Hashtable) {
						addItem(new NewsItem((Hashtable) b.elementAt(i), users));
					}
				}
				break;
			case 20: // options
				title = getString(59);
				addItem(new ToggleItem(getString(60), 0));
				addItem(new CycleItem(getString(61), 24, 1, 6, 62));
				addItem(new MenuRow(getString(83), 28, 25));
				break;
			case 21: // photo browser
				title = getString(70);
				// Needs screenIndex of at least 1. The result reads like "wall|" followed by the
				// param or userID.
				switch (MainCanvas.screens[MainCanvas.screenIndex - 1].screenId) {
					case 9:
						messageTo = "wall";
						break;
					case 28:
						messageTo = "album";
						break;
					default:
						messageTo = "messages";
						break;
				}
				messageTo += "|" + (((ItemListScreen) MainCanvas.screens[MainCanvas.screenIndex - 1]).param != null ? ((ItemListScreen) MainCanvas.screens[MainCanvas.screenIndex - 1]).param : userID);
				addItem(new MenuRow(getString(72), 36, 16));
				for (int i = 0; i < 1; ++i) {
					if (i == 0 || System.getProperty("fileconn.dir.memorycard") != null) {
						String s = System.getProperty("fileconn.dir.photos");
						if (i == 1) {
							s = System.getProperty("fileconn.dir.memorycard") + s.substring(s.indexOf('/', 1) + 1);
						}
						// Falls back to the root of drive c when the photos directory property is
						// missing or empty.
						if (s == null || s.length() == 0) {
							s = "file:///c:/";
						}
						FileConnection connection = null;
						try {
							connection = (FileConnection) Connector.open(s, Connector.READ);
							// Hidden files are listed too; names ending in "/" are directories and
							// are skipped, and each file row gets the full URL of the file.
							Enumeration e = connection.list("*", true);
							while (e.hasMoreElements()) {
								String s2 = (String) e.nextElement();
								if (!s2.endsWith("/")) {
									addItem(new IconTextItem(s2, s + s2, null));
								}
							}
							try {
								connection.close();
							} catch (Exception ignored) {
							}
						} catch (Exception e) {
							try {
								connection.close();
							} catch (Exception ignored) {
							}
							if (i == 0) {
								nextScreen = 22;
							}
						}
					}
				}
				break;
			case 26: {
				if (param == null) {
					MainCanvas.screenIndex = 1;
				}
				title = getString(20);
				UserProfile profile = (UserProfile) users.get(param == null ? userID : param);
				addItem(new MenuRow(getString(121) + " (" + profile.videoCount + ")", 32, 120));
				addItem(new MenuRow(getString(122) + " (" + profile.photoCount + ")", 32, 121));
				addItem(new MenuRow(getString(123) + " (" + profile.albumCount + ")", 32, 122));
			}
			break;
			case 30:
				title = getString(132);
				addResults(latestInfo, 0, null);
				break;
			case 27: // photo albums
				title = getString(123);
				Vector d = (Vector) latestInfo;
				for (int i = 0; i < d.size(); ++i) {
					if (d.elementAt(i) instanceof Hashtable) {
						addItem(new PhotoAlbumItem((Hashtable) d.elementAt(i)));
					}
				}
				// The create button only appears for the user's own albums.
				if (param == null || param.equals(userID)) {
					addItem(new ButtonItem(135, 32));
				}
				break;
			case 28: // album gallery
				title = getString(121);
				// The grid must exist before addResults, which hands photo tables to items[1];
				// that index is the grid only when the tab row sits at index 0.
				addItem(new PhotoGrid());
				addResults(latestInfo, 0, null);
				break;
			case 29:
				// Here latestInfo is a Hashtable, not a Vector.
				title = (String) ((Hashtable) latestInfo).get("text");
				addItem(new PhotoItem((Hashtable) latestInfo));
				break;
			case 31:
				title = getString(110);
				addResults(latestInfo, 0, null);
				break;
			case 32: // new album
				title = getString(135);
				addItem(new TextField2(getString(136), 64));
				addItem(new TextField2(getString(137), 0));
				addItem(new CycleItem(getString(138), 22, 3, 4, 140));
				addItem(new CycleItem(getString(139), 22, 4, 4, 140));
				addItem(new ButtonItem(135, 124));
				break;
			case 35:
				title = getString(145);
				Vector v = (Vector) latestInfo;
				for (int i = 0; i < v.size(); ++i) {
					// Each element is a Hashtable holding "uid" and "message" strings.
					addItem(new FeedItemMenu((String) ((Hashtable) v.elementAt(i)).get("uid"), (String) ((Hashtable) v.elementAt(i)).get("message")));
				}
				break;
			case 38:
				title = getString(149);
				recordBuffer[1361] = 0;
				addItem(new TextField2(getString(150), loginName == null || loginName.length() == 0 ? "7" : loginName, 0, true));
				addItem(new TextField2(getString(151), password, 0, false));
				addItem(new TextField2(getString(152), null, 0, false));
				addItem(new TextField2(getString(153), null, 0, true));
				addItem(new TextField2(getString(154), null, 0, true));
				addItem(new CycleItem(getString(155), 22, 909, 2, 156));
				addItem(new ButtonItem(3, 129));
				break;
			case 39:
				title = getString(149);
				addItem(new TextField2(getString(150), loginName, 0, true));
				addItem(new TextField2(getString(6), password, 0, false));
				addItem(new TextField2(getString(158), null, 0, true));
				addItem(new ButtonItem(3, 130));
				break;
		}

		// The chat screen opens on its last row: with screenHeight 320, contentTop 60 and a 40 px
		// last row, scrollOffset2 becomes -220, so 220 px of earlier rows fill the space above it.
		if (screenType == 12) {
			scrollTop = items.length - 1;
			scrollOffset2 = -(screenHeight - contentTop - items[scrollTop].getHeight());
		} else {
			scrollTop = 0;
			scrollOffset2 = 0;
		}

		// With loggedIn, row 0 is the shared tab row, so row 1 is selected.
		if (touchMode) {
			selectedIndex = -1;
		} else if (screenType == 12) {
			setSelected(items.length - 1);
		} else if (screenType == 2) {
			// With a saved loginName the third row is selected instead of the first field.
			setSelected(loginName == null ? 0 : 2);
		} else if (!loggedIn) {
			setSelected(0);
		} else {
			setSelected(Math.min(1, items.length - 1));
		}

		latestInfo = null;
	}

	/**
	 * Accepts a page only when offset equals nextOffset; a page for any other offset is dropped,
	 * and if it was the outstanding request requestedOffset returns to 0 so that offset can be
	 * requested again.
	 */
	public void addResults(Object list, int offset, Hashtable lut) {
		if (nextOffset != offset) {
			if (requestedOffset == offset) {
				requestedOffset = 0;
			}
			return;
		}

		Vector v = (Vector) list;
		// Zeroed before rows are added so insertItem does not bump the counters for the page's own
		// rows.
		pendingCount = 0;
		if (lut == null) {
			lut = users;
		}

		switch (screenType) {
			case 9:
				for (int i = 0; i < v.size(); ++i) {
					if (v.elementAt(i) instanceof Hashtable)
						addItem(new WallPost((Hashtable) v.elementAt(i), lut));
				}
				break;
			case 11:
				for (int i = 0; i < v.size(); ++i) {
					if (v.elementAt(i) instanceof Hashtable)
						addItem(new ChatMessage((Hashtable) v.elementAt(i), lut));
				}
				break;
			case 12:
				for (int i = 0; i < v.size(); ++i) {
					if (v.elementAt(i) instanceof Hashtable)
						insertItem(new ChatItem((Hashtable) v.elementAt(i)), 1);
				}
				break;
			case 28:
				for (int i = 0; i < v.size(); ++i) {
					if (v.elementAt(i) instanceof Hashtable)
						((PhotoGrid) items[1]).setPhotos((Hashtable) v.elementAt(i));
				}
				break;
			case 30:
				for (int i = 0; i < v.size(); ++i) {
					if (v.elementAt(i) instanceof Hashtable)
						addItem(new PrivateMessage((Hashtable) v.elementAt(i)));
				}
				break;
			case 31:
				// Starts at 1 because element 0 is the count read below.
				for (int i = 1; i < v.size(); ++i) {
					addItem(new FeedItemMenu((String) v.elementAt(i)));
				}
				break;
		}

		// a leading non-table element carries the total count
		if (v.size() >= 1 && !(v.elementAt(0) instanceof Hashtable)) {
			// For example a page at offset 0 with 21 elements, the first being "150", gives
			// pendingCount 150 and nextOffset 20, since the count element is not a row; a page
			// without a leading count leaves pendingCount at 0, which stops further paging.
			pendingCount = Integer.parseInt((String) v.elementAt(0));
			nextOffset = offset + v.size() - 1;
		}
		loadMore = false;
	}

	/**
	 * For the chat screen, a list holding only row 0 gets two buttons at indexes 1 and 2; once
	 * more than three rows exist and row 1 is not a ChatItem, both buttons are removed by deleting
	 * index 1 twice, because the second shifts down into it.
	 */
	public void manageExtraItems() {
		if (screenType == 12) {
			if (items.length <= 1) {
				addItem(new ButtonItem(30, 126));
				addItem(new ButtonItem(106, 127));
			} else if (items.length > 3 && !(items[1] instanceof ChatItem)) {
				delete(1);
				delete(1);
			}
		}
	}

	public void addItem(MenuRow item) {
		insertItem(item, items == null ? 0 : items.length);
	}

	/**
	 * Shifts rows from index up by one; selectedIndex and scrollTop at or past index move with
	 * their rows, and while a total is known each insert also bumps pendingCount and nextOffset so
	 * the next page offset counts rows added between pages.
	 */
	public void insertItem(MenuRow item, int index) {
		if (items == null) {
			items = new MenuRow[1];
		} else {
			MenuRow[] array = new MenuRow[items.length + 1];
			System.arraycopy(items, 0, array, 0, index);
			System.arraycopy(items, index, array, index + 1, items.length - index);
			items = array;
		}
		items[index] = item;
		if (selectedIndex >= index) {
			++selectedIndex;
		}
		if (scrollTop >= index) {
			++scrollTop;
		}
		if (pendingCount > 0) {
			++pendingCount;
			++nextOffset;
		}
	}

	/**
	 * Adds a friend row only when its transliterated lower-case name contains filter (or filter is
	 * null) and online is true or the profile is online. When sorted, the row goes before the
	 * first body row whose name is not smaller by compareTo, which is case-sensitive: with "Anna
	 * B" and "Oleg C" present, "Ivan D" lands before "Oleg C". Unlike insertItem, selection,
	 * scroll and paging counters are left unchanged, and every body row must be a FeedItemMenu.
	 */
	public void addSortedItem(FeedItemMenu item, boolean online) {
		int i = 0;
		String name = item.profile.firstName + " " + item.profile.lastName;
		if (filter == null || transliterate(lowerCaseCyrillic(name)).indexOf(filter) >= 0) {
			if (online || item.profile.online != 0) {
				if (items == null) {
					items = new MenuRow[1];
				} else {
					MenuRow[] array = new MenuRow[items.length + 1];
					if (sorted) {
						// The search starts at headerCount so the header rows stay put. A name
						// goes before an equal name.
						for (i = headerCount; i < items.length; ++i) {
							String iname = ((FeedItemMenu) items[i]).profile.firstName + " " + ((FeedItemMenu) items[i]).profile.lastName;
							if (name.compareTo(iname) <= 0) {
								break;
							}
						}
					} else {
						i = items.length;
					}
					System.arraycopy(items, 0, array, 0, i);
					System.arraycopy(items, i, array, i + 1, items.length - i);
					items = array;
				}
				items[i] = item;
			}
		}
	}

	/**
	 * On the first call items is kept as allItems; each call then rebuilds items from the header
	 * rows plus every stored row that passes addSortedItem, reading the online choice from the
	 * SegmentedToggle at index 1.
	 */
	public void reloadItems() {
		if (allItems == null) {
			allItems = items;
		}
		items = new MenuRow[headerCount];
		System.arraycopy(allItems, 0, items, 0, headerCount);
		boolean online = ((SegmentedToggle) items[1]).onLeft;
		for (int i = headerCount; i < allItems.length; ++i) {
			addSortedItem(((FeedItemMenu) allItems[i]), online);
		}
		setSelected(touchMode ? -1 : Math.min(headerCount, items.length - 1));
	}

	/**
	 * The row is found in allItems by reference, so the same object leaves both arrays; index must
	 * be a valid position in items.
	 */
	public void delete(int index) {
		if (allItems != null) {
			MenuRow[] array = new MenuRow[allItems.length - 1];
			int i;
			for (i = 0; i < allItems.length; ++i) {
				if (allItems[i] == items[index]) {
					break;
				}
			}
			System.arraycopy(allItems, 0, array, 0, i);
			System.arraycopy(allItems, i + 1, array, i, allItems.length - i - 1);
			allItems = array;
		}
		MenuRow[] array = new MenuRow[items.length - 1];
		System.arraycopy(items, 0, array, 0, index);
		System.arraycopy(items, index + 1, array, index, items.length - index - 1);
		items = array;
		if (selectedIndex >= index) {
			--selectedIndex;
		}
		if (scrollTop >= index) {
			--scrollTop;
		}
		if (pendingCount > 0) {
			--pendingCount;
			--nextOffset;
		}
	}

	/**
	 * Only a body index moves the anchor: scrollOffset2 shifts by the heights plus 1 px dividers
	 * of the rows between the old scrollTop and the new one, so the screen does not jump. Example:
	 * moving from scrollTop 3 to 5 over two 29 px rows lowers scrollOffset2 by 60; paint clamps
	 * the result afterwards.
	 */
	public void setSelected(int index) {
		selectedIndex = index;
		if (selectedIndex >= headerCount) {
			int i, d = selectedIndex > scrollTop ? 1 : -1;
			for (i = Math.min(scrollTop, selectedIndex); i < Math.max(scrollTop, selectedIndex); ++i) {
				if (i >= headerCount) {
					scrollOffset2 -= d * (items[i].getHeight() + 1);
				}
			}
			scrollTop = selectedIndex;
		}
	}

	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		drawFrame(g, title);

		int i, y = captionH(), h = 0, skip = 0;
		contentTop = y;

		// Clamps indices left past the end after rows were deleted.
		if (selectedIndex >= items.length) {
			setSelected(items.length - 1);
		}
		if (scrollTop >= items.length) {
			scrollTop = items.length - 1;
		}

		// Each row counts its height plus a 1 px divider; header rows push contentTop down, body
		// rows add to h, and body rows above scrollTop add to skip.
		for (i = 0; i < items.length; ++i) {
			int itemHeight = items[i].getHeight() + 1;
			if (i < headerCount) {
				contentTop += itemHeight;
			} else {
				h += itemHeight;
				if (i < scrollTop) {
					skip += itemHeight;
				}
			}
		}
		// The divider after the last row is not counted.
		--h;

		// pbar means the body is taller than the space under the header rows, so it scrolls and
		// gets a scroll bar.
		boolean pbar = contentTop + h > screenHeight;
		if (!pbar) {
			if (!loggedIn) {
				// Rows that fit are centred when loggedIn is off and pinned to the top when it
				// is on.
				scrollOffset2 = -(screenHeight - contentTop - h) / 2 - skip;
				g.setColor(CLR_DIVIDER);
				g.fillRect(0, y - scrollOffset2, screenWidth, 1);
			} else {
				scrollOffset2 = -skip;
			}
		} else {
			int screenHeight2 = screenHeight - contentTop;
			// Keeps the view between the first and last body rows: with h 500, 260 px of space and
			// skip 100, scrollOffset2 stays within -100 to 140.
			scrollOffset2 = Math.max(scrollOffset2, -skip);
			scrollOffset2 = Math.min(scrollOffset2, h - screenHeight2 - skip);

			// Keeps the selected row in view: with a 50 px row, contentTop 60 and screenHeight 320
			// the bound is -210, so scrollOffset2 stays between -210 and 0; a row taller than the
			// space instead stays between 0 and its overflow.
			if (!touchMode && scrollTop == selectedIndex) {
				scrollOffset2 = Math.max(scrollOffset2, Math.min(0, items[selectedIndex].getHeight() + contentTop - screenHeight));
				scrollOffset2 = Math.min(scrollOffset2, Math.max(0, items[selectedIndex].getHeight() + contentTop - screenHeight));
			}
		}

		int offset = 0, w = screenWidth;
		// The extra ++y leaves 1 px for each divider.
		for (i = 0; i < items.length && y < screenHeight; ++i, ++y) {
			// At the first body row the drawing is clipped below the header and narrowed by 8 px
			// for the bar; the inner loop walks back from scrollTop while the offset is negative
			// to find the first row that shows, and y is shifted by the remaining offset.
			if (i == headerCount) {
				if (pbar) {
					g.setClip(0, y, screenWidth, screenHeight - y);
					w -= 8;
				}
				offset = scrollOffset2;
				for (i = Math.max(scrollTop, headerCount); offset < 0 && i > headerCount && i > 0; --i, offset += items[i].getHeight() + 1) {
				}
				y -= offset;

				// The chat screen asks for more when the first drawn row is within 10 rows of the
				// body start.
				if (screenType == 12 && pendingCount >= 0 && nextOffset != requestedOffset && i >= headerCount && i < headerCount + 10) {
					loadMore = true;
				}
			}
			items[i].drawRow(g, y, w, i == selectedIndex);
			y += items[i].getHeight();
			g.setColor(CLR_DIVIDER);
			g.fillRect(0, y, w, 1);
		}

		// Other screens, except 12 and 28, ask for more once drawing reached within 10 rows of the
		// end.
		if (pendingCount >= 0 && nextOffset != requestedOffset && screenType != 12 && screenType != 28 && i >= items.length - 10) {
			loadMore = true;
		}

		if (pbar) {
			drawProgressBar(g, contentTop, screenHeight - contentTop, skip + scrollOffset2, screenHeight - contentTop, h);
		}
		// Resets the clip so the submenu drawn next is not cut off.
		g.setClip(0, 0, screenWidth, fullScreenHeight);

		if (selectedIndex >= 0 && items[selectedIndex].submenu != null) {
			items[selectedIndex].submenu.paint(g);
		}
	}

	public void turn() {
		if (scrollTop >= items.length) {
			scrollTop = items.length - 1;
		}
		if (touchMode) {
			// With no pointer activity the selection is cleared unless a row past index 0 has a
			// submenu open.
			if (!mousePressed && !mouseIsPressed && !mouseReleased) {
				if (selectedIndex <= 0 || items[selectedIndex].submenu == null) {
					selectedIndex = -1;
				}
			} else if (selectedIndex <= 0 || items[selectedIndex].submenu == null) {
				int i = -1, y = 0;
				boolean headerShown = false;

				// find the row under the pointer
				if (mouseY >= captionH()) {
					y = captionH();
					i = 0;
					// Walks the rows with the same layout as paint, including the jump back from
					// scrollTop at the first body row.
					while (i < items.length && y < mouseY) {
						if (i == headerCount) {
							int offset = scrollOffset2;
							for (i = Math.max(scrollTop, headerCount); offset < 0 && i > headerCount && i > 0; --i, offset += items[i].getHeight() + 1) {
							}
							y -= offset;
							headerShown = true;
						}
						if (y < mouseY) {
							y += items[i].getHeight() + 1;
							++i;
						}
					}
					// i becomes the row under mouseY, or -1 when the pointer is past the last
					// row.
					i = y >= mouseY ? i - 1 : -1;
				}

				int oldIndex = selectedIndex;
				// The selection stays on a repeat press only near initialMouseY (within 20) or on
				// photo rows; otherwise it is cleared.
				if (mousePressed) {
					setSelected(i);
				} else if (i == selectedIndex
						&& selectedIndex != -1
						&& (Math.abs(mouseY - initialMouseY) < 20 || items[i] instanceof PhotoGrid || items[i] instanceof PhotoItem)) {
					// no changes
				} else {
					selectedIndex = -1;
				}

				if (headerShown) {
					// Only when the pointer reached the body, a drag scrolls it by the pointer
					// movement since lastMouseY.
					scrollOffset2 -= mouseY - lastMouseY;
				}

				if (oldIndex > 0 && selectedIndex != oldIndex) {
					// Closes the submenu of the row that lost the selection.
					items[oldIndex].submenu = null;
				}

				if (mouseReleased && selectedIndex >= 0) {
					// Releasing on a row is handled below as keyPress 8.
					keyPress = 8;
				}
			}
		}
		// Without a pointer and with nothing selected, the first body row is chosen, except on key
		// -7.
		if (selectedIndex < 0 && !touchMode && keyPress != -7) {
			selectedIndex = Math.min(loggedIn ? 1 : 0, items.length - 1);
		} else if (selectedIndex < 0 || !items[selectedIndex].activate()) {
			int i, y = 0, mx = screenHeight - contentTop;
			for (i = headerCount; i < items.length && y < mx; y += items[i].getHeight(), ++i) ;

			// One page step: the body height minus one line.
			int v = screenHeight - contentTop - getLineHeight(1);
			switch (keyPress) {
				// Clears an active filter first; otherwise screen 0 goes to screen 23 and any
				// other screen runs command 105.
				case -7:
					if (filter != null) {
						filter = null;
						reloadItems();
					} else if (MainCanvas.screenIndex == 0) {
						nextScreen = 23;
					} else {
						handleCommand(105);
					}
					break;
				case 1:
					// Inside a selected row taller than the body, key 1 scrolls up by a page
					// before moving; the modulo wraps index 0 to the last row, e.g. 10 rows take 0
					// to 9.
					if (selectedIndex == scrollTop && items[scrollTop].getHeight() > screenHeight - contentTop && scrollOffset2 > v) {
						scrollOffset2 -= v;
					} else {
						setSelected((selectedIndex + items.length - 1) % items.length);
					}
					break;
				case 2:
					setSelected(Math.min(1, items.length - 1));
					break;
				case 5:
					setSelected(items.length - 1);
					break;
				case 6:
					if (selectedIndex == scrollTop && items[scrollTop].getHeight() > screenHeight - contentTop && scrollOffset2 + screenHeight - contentTop < items[scrollTop].getHeight()) {
						scrollOffset2 += v;
					} else {
						// Wraps the last row back to index 0.
						setSelected((selectedIndex + 1) % items.length);
					}
					break;
				default:
					if (recordBuffer[1] > 0) {
						// recordBuffer[1] picks a refresh interval of 1 hour, 30, 10, 5 or 1
						// minute; a refresh is flagged once that time has passed since
						// lastUpdateTime and no key was pressed for 15 seconds.
						long[] a = new long[]{0, 3600000, 1800000, 600000, 300000, 60000};
						if (lastUpdateTime + a[recordBuffer[1]] < System.currentTimeMillis() && MainCanvas.lastKeyTime + 15000 < System.currentTimeMillis()) {
							stateNeedsUpdate = true;
						}
					}
					break;
			}
		}

		if (stateNeedsUpdate) {
			// A refresh sends request 12 and then the screen's own request at offset 0, then
			// restarts the interval.
			VkApi.addRequest(12, 0, null);
			switch (screenId) {
				case 9:
					VkApi.addRequest(2, 0, param);
					break;
				case 10:
					VkApi.addRequest(21, 0, param);
					break;
				case 11:
					VkApi.addRequest(20, 0, param);
					break;
				case 12:
					VkApi.addRequest(6, 0, param);
					break;
				case 15:
					VkApi.addRequest(22, 0, param);
					break;
				case 21:
					nextScreen = screenType;
					break;
				case 27:
					VkApi.addRequest(25, 0, param);
					break;
				case 28:
					VkApi.addRequest(24, 0, param);
					break;
				case 29:
					VkApi.addRequest(27, 0, param);
					break;
				case 30:
					VkApi.addRequest(19, 0, param);
					break;
				case 31:
					VkApi.addRequest(18, 0, param);
					break;
				case 35:
					VkApi.addRequest(29);
					break;
			}
			stateNeedsUpdate = false;
			lastUpdateTime = System.currentTimeMillis();
		}
		if (loadMore) {
			if (nextOffset < pendingCount && nextOffset != requestedOffset) {
				// requestedOffset is set before sending so the same page is not requested twice.
				requestedOffset = nextOffset;
				switch (screenId) {
					case 9:
						VkApi.addRequest(2, 3, (param == null ? userID : param) + "&offset=" + requestedOffset);
						break;
					case 11:
						VkApi.addRequest(20, 3, "&offset=" + requestedOffset);
						break;
					case 12:
						VkApi.addRequest(6, 3, param + "&offset=" + requestedOffset);
						break;
					case 28:
						VkApi.addRequest(24, 3, param + "&offset=" + requestedOffset);
						break;
					case 30:
						VkApi.addRequest(19, 3, param + "&offset=" + requestedOffset);
						break;
					case 31:
						VkApi.addRequest(18, 3, param + "&offset=" + requestedOffset);
						break;
				}
			}
			loadMore = false;
		}
		// After a pointer release, once no request is busy and no screen change is pending, the
		// selection is cleared unless a submenu is open.
		if (touchMode && mouseReleased && !VkApi.busy && nextScreen < 0 && (selectedIndex <= 0 || items[selectedIndex].submenu == null)) {
			selectedIndex = -1;
		}
		int cmd = -1;
		if (!touchMode && selectedIndex >= 0) {
			cmd = items[selectedIndex].submenu != null ? 7 : items[selectedIndex].leftSoftkey();
		}
		// The right softkey is command 1 on the first screen slot when no submenu is open, and 26
		// otherwise.
		setCommands(cmd, MainCanvas.screenIndex == 0 && (selectedIndex <= 0 || items[selectedIndex].submenu == null) ? 1 : 26);
	}
}
