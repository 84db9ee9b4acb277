/*
 * Builds and runs one scrolling list screen that serves many app states (login, wall, friends,
 * dialogs, messages, photos, settings, registration and more). `init` fills `items` for the
 * current `gameState` from `latestInfo`, and `addItems` merges later pages. `add` and `delete`
 * keep `selected`, `scrollItem` and the paging counters pointing at the same rows. `paint` draws
 * the first `notScrollable` rows as a fixed header, then scrolled rows placed from the anchor
 * `scrollItem` shifted by `scrollItemY`. `turn` handles touch and keys, timed refreshes and
 * next-page requests through `Connect.start`; `init` must run after `messageTo` and `latestInfo`
 * are set, and it clears `latestInfo`.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenList extends BaseClass
{
	/**
	 * `selected` is the highlighted row (-1 for none). `scrollItem` is the scrollable row used as
	 * the layout anchor, and `scrollItemY` is the pixel offset of that anchor. `notScrollable`
	 * counts the leading rows pinned under the caption.
	 */
	public int selected, scrollItem = 0, scrollItemY = 0, notScrollable = 0;
	/**
	 * Caption height plus every fixed row and its 1-pixel divider, recomputed on each `paint`;
	 * `init` and `turn` read the value left by the last paint.
	 */
	private int headerHeight;
	/**
	 * `savedItems` keeps the full unfiltered friends list once `updateList` has run, while `items`
	 * holds the filtered view.
	 */
	public Item items[], savedItems[];
	public boolean sortAlpha = false;
	/**
	 * Matched as a substring of the transliterated, lower-cased "name surname"; null disables the
	 * search filter.
	 */
	public String searchMask;

	/**
	 * Paging state: `totalItems` is the server count (0 while unknown), `loadedItems` is the
	 * server offset reached so far, and `requestedItems` is the offset of the last page asked for.
	 */
	public int totalItems, loadedItems, requestedItems;
	public boolean requestMore;
	/**
	 * Copy of `messageTo` taken at `init`, used as the subject of requests (null means the own
	 * account) and to detect duplicate history entries.
	 */
	String param;

	/**
	 * Static, so a single dashboard instance is reused by every list and sits at row 0 whenever
	 * logged in.
	 */
	public static ItemDashboard dashboard;

	public String caption;

	public void init()
	{
		// Counters start at zero so the first `addItems(..., 0, ...)` call matches `loadedItems`
		// and is accepted.
		totalItems = loadedItems = requestedItems = 0;
		requestMore = false;

		param = messageTo;

		selected = -1;

		if (Connect.loggedIn)
		{
			if (dashboard == null)
				dashboard = new ItemDashboard();

			add (dashboard);

			// Pins the dashboard; several states below raise this to pin their own first rows as
			// well.
			notScrollable = 1;
		}

		// удаление дубля элемента в History
		if (GameScreen.historyLevel > 0 && gameState == GameScreen.history[GameScreen.historyLevel - 1].savedState &&
			(param == null && ((ScreenList) GameScreen.history[GameScreen.historyLevel - 1]).param == null ||
			 param != null && param.equals(((ScreenList) GameScreen.history[GameScreen.historyLevel - 1]).param)))
			{
				// If the previous history entry shows the same state with the same param (both
				// null or equal), it is dropped so Back does not reopen an identical screen.
				GameScreen.historyLevel--;
			}

		switch (gameState)
		{
		case STATE_LOGIN:
			// Clearing history makes the right soft key on this screen ask to exit instead of
			// going back.
			GameScreen.historyLevel = 0;
			name = null;

			add (new ItemEdit  (getString (Text_ID.ItemLogin), login,    0, true));
			add (new ItemEdit  (getString (Text_ID.ItemPassword), password, 0, false));
			add (new ItemButton (Text_ID.Login, ACTION_PRESSED_LOGIN));
			add (new ItemButton (Text_ID.Register, STATE_REGISTER));

			data[DATA_LOAD_FIRST_START] = 1;
			System.out.println ("CHANGE FIRST START TO...   " + data[DATA_LOAD_FIRST_START]);

			break;

		case STATE_WALL:
			// Another user's wall gets a caption with that user's name plus friends and photos
			// rows; the own wall becomes the root of history.
			add (new ItemUser (param != null ? param : userID));
			if (param != null && !param.equals(userID))
			{
				User user = (User) users.get(param);

				caption = user.name + " " + user.surname;

				add (new Item(getString(Text_ID.Friends) + " (" + user.friends + ")", Resource.IM_FRIENDS, ACTION_CONNECT_FRIENDS));
				add (new Item(getString(Text_ID.Photos) + " (" + user.photos + ")", Resource.IM_PHOTOS, ACTION_CONNECT_MENU_PHOTOS));
			}

			else
			{
				GameScreen.historyLevel = 0;
				caption = getString (Text_ID.MainPageCaption);
			}

			// Pins the first two rows so they stay visible while the posts scroll.
			notScrollable = 2;
			addItems (latestInfo, 0, null);
			break;

		case STATE_FRIENDS:
			caption = getString (Text_ID.FriendsCaption);
			notScrollable = 2;

			// Must end up at index 1, because `updateList` casts `items[1]` to `ItemFilter` to
			// read its mode.
			add (new ItemFilter());

			if (param == null || param.equals(userID))
			{
				GameScreen.historyLevel = 1;
				if (friendRequests > 0)
				{
					add (new Item (getString(Text_ID.FriendRequests) + " (" + friendRequests + ")", Resource.IM_FRIENDS, ACTION_CONNECT_FRIEND_REQUESTS));
					// The friend-requests row becomes a third pinned row.
					notScrollable = 3;
				}
			}

			{Vector wall = (Vector) latestInfo;
				// This one-argument call resolves to `add(Item)`, so no search, online filter or
				// sorting applies until `updateList` runs.
				for (int i = 0; i < wall.size(); i++)
					add (new ItemUser ((String) wall.elementAt(i)));
			}
			break;

		case STATE_CONVERSATIONS:
			GameScreen.historyLevel = 1;
			caption = getString (Text_ID.DialogsCaption);
			addItems (latestInfo, 0, null);

			// A single row means only the dashboard is present and no dialogs arrived, so a
			// placeholder row with action -1 is shown.
			if (items.length == 1)
				add (new Item (getString(Text_ID.NoMessages), Resource.IM_MESSAGES, -1));

			break;

		case STATE_MESSAGES:
			String uid = "uid=";

			caption = getString (Text_ID.Dialogs);
			// A `messageTo` of the form "uid=<id>" names a single user, whose full name becomes
			// the caption.
			if (messageTo.startsWith(uid))
			{
				User user = (User) users.get(messageTo.substring(uid.length()));
				caption = user.name + " " + user.surname;
			}
			addItems (latestInfo, 0, null);

			// Adds the Write and Add Photo buttons when no messages were loaded.
			manageExtraItems();
			break;

		case STATE_NEWS:
			GameScreen.historyLevel = 1;
			caption = getString (Text_ID.News);
			
			{Vector news = (Vector) latestInfo;
				for (int i = 0; i < news.size(); i++)
					if (news.elementAt(i) instanceof Hashtable)
						add (new ItemNews ((Hashtable)news.elementAt(i), users));
			}
			break;

		case STATE_SETTINGS:
			caption = getString(Text_ID.Settings);

			add (new ItemCheckbox(getString(Text_ID.LoadAvatars), DATA_LOAD_AVATARS));
			// Six choices starting at `Frequency0`, matching the six intervals in
			// `refreshDeltaTime` in `turn`.
			add (new ItemChoice(getString(Text_ID.AutoRefresh), Resource.IM_REFRESH, DATA_AUTO_REFRESH, 6, Text_ID.Frequency0));
			add (new Item (getString(Text_ID.About), Resource.IM_INFO, STATE_ABOUT));
			break;

		case STATE_LIST_FILES:
			caption = getString(Text_ID.Gallery);

			// target of the upload depends on the screen it was opened from
			switch (GameScreen.history[GameScreen.historyLevel - 1].savedState)
			{
			case STATE_WALL:
				messageTo = "wall";
				break;

			case STATE_PREVIEW_PHOTOS:
				messageTo = "album";
				break;

			default:
				messageTo = "messages";
				break;
			}

			// Appends the owner taken from the previous screen. For example, opened from user
			// "123"'s wall this gives "wall|123", and from the own album "album|" + `userID`;
			// `param` was already copied, so overwriting `messageTo` here does not change it.
			messageTo = messageTo + "|" + (((ScreenList) GameScreen.history[GameScreen.historyLevel - 1]).param != null ? ((ScreenList) GameScreen.history[GameScreen.historyLevel - 1]).param : userID);

			add (new Item (getString(Text_ID.NewPhoto), Resource.IM_ADD_PHOTO, STATE_TAKE_PHOTO));

			for (int i = 0; i < 1; i++)
			{
				if (i == 1 && System.getProperty("fileconn.dir.memorycard") == null) continue;

				// Uses the device photo folder, falling back to the root of drive c when the
				// property is missing or empty.
				String pname = System.getProperty("fileconn.dir.photos");

				if (i == 1)
					pname = System.getProperty("fileconn.dir.memorycard") + pname.substring(pname.indexOf('/',1) + 1);

				if (pname == null || pname.length() == 0)
					pname = "file:///c:/";

				FileConnection con = null;
				try
				{
					con = (FileConnection)Connector.open(pname, Connector.READ);

					// Hidden entries are included; names ending in "/" are directories and are
					// skipped, so only files directly in the folder become photo rows with their
					// full URL.
					Enumeration en = con.list("*", true);

					while (en.hasMoreElements())
					{
						String padd = (String) en.nextElement();

						if (!padd.endsWith("/"))
							add (new ItemFoto (padd, pname + padd, null));
					}

					try
					{ con.close(); } catch (Exception e) {}
				}

				catch (Exception e)
				{
					try
					{ con.close(); } catch (Exception e2) {}
					// A failure on the first folder switches to the gallery error state; a null
					// `con` makes `close` throw, and that exception is caught here.
					if (i == 0)
						nextGameState = STATE_ERROR_GALLERY;
				}
			}

			break;

		case STATE_MENU_PHOTOS:
			// Only the own photo menu (null param) resets history to level 1.
			if (param == null)
				GameScreen.historyLevel = 1;

			caption = getString (Text_ID.Photos);

			User user = (User) users.get(param == null ? userID : param);
			add (new Item ( getString(Text_ID.PhotosAll)  + " (" + user.photos + ")", Resource.IM_PICTURE_FILE, ACTION_CONNECT_PREVIEW_PHOTOS));
			add (new Item ( getString(Text_ID.PhotoTags)  + " (" + user.photo_tags + ")", Resource.IM_PICTURE_FILE, ACTION_CONNECT_PREVIEW_PHOTO_TAGS));
			add (new Item ( getString(Text_ID.Albums)  + " (" + user.albums + ")", Resource.IM_PICTURE_FILE, ACTION_CONNECT_ALBUMS));

			break;

		case STATE_ALBUMS:
			caption = getString(Text_ID.Albums);
			
			{Vector albums = (Vector) latestInfo;
				for (int i = 0; i < albums.size(); i++)
					if (albums.elementAt(i) instanceof Hashtable)
						add (new ItemAlbum ((Hashtable) albums.elementAt(i)));
			}
			// The Add Album button is offered only on the user's own albums.
			if (param == null || param.equals(userID))
				add (new ItemButton (Text_ID.AddAlbum, STATE_EDIT_ALBUM));

			break;

		case STATE_PREVIEW_PHOTOS:
			caption = getString (Text_ID.PhotosAll);
			// The grid has to be row 1, because `addItems` casts `items[1]` to `ItemGrid` when
			// photo pages arrive.
			add (new ItemGrid());
			addItems (latestInfo, 0, null);

			break;

		case STATE_PHOTO:
			// Here `latestInfo` is a single table rather than a Vector, and its "text" entry
			// becomes the caption.
			Hashtable album = (Hashtable) latestInfo;

			caption = (String)album.get("text");

			add (new ItemViewPhoto (album));

			break;

		case STATE_COMMENTS:
			caption = getString (Text_ID.Comments);
			addItems (latestInfo, 0, null);

			break;

		case STATE_VIEW_LIKES:
			caption = getString (Text_ID.ViewLikes);
			addItems (latestInfo, 0, null);

			break;

		case STATE_EDIT_ALBUM:
			caption = getString (Text_ID.AddAlbum);

			add (new ItemEdit  (getString (Text_ID.AlbumTitle), 64));
			add (new ItemEdit  (getString (Text_ID.AlbumDescription),  0));
			add (new ItemChoice (getString (Text_ID.AlbumView), Resource.IM_SETTINGS, DATA_ALBUM_VIEW, 4, Text_ID.AlbumSettings0));
			add (new ItemChoice (getString (Text_ID.AlbumComment), Resource.IM_SETTINGS, DATA_ALBUM_COMMENT, 4, Text_ID.AlbumSettings0));

			add (new ItemButton (Text_ID.AddAlbum, ACTION_CONNECT_ADD_ALBUM));

			break;

		case STATE_FRIEND_REQUESTS:
			caption = getString (Text_ID.FriendRequests);

			{
				// Each request is a table holding the sender's "uid" and an optional "message".
				Vector v = (Vector)latestInfo;
				for (int i = 0; i < v.size(); i++)
					add (new ItemUser ((String)(((Hashtable)v.elementAt(i)).get("uid")),
							   (String)(((Hashtable)v.elementAt(i)).get("message"))));
			}

			break;

		case STATE_REGISTER:
			caption = getString(Text_ID.Registration);
			data[DATA_NEED_REG_CONFIRM] = 0;

			// The phone field is prefilled with "7" when no login is stored.
			add (new ItemEdit(getString(Text_ID.PhoneNumber), login == null || login.length() == 0 ? "7" : login, 0, true));
			add (new ItemEdit(getString(Text_ID.PasswordNew), password, 0, false));
			add (new ItemEdit(getString(Text_ID.PasswordConfirm), null, 0, false));
			add (new ItemEdit(getString(Text_ID.Name), null, 0, true));
			add (new ItemEdit(getString(Text_ID.Surname), null, 0, true));
			add (new ItemChoice(getString(Text_ID.Sex), Resource.IM_SETTINGS, DATA_SEX, 2, Text_ID.SexFemale));

			add (new ItemButton (Text_ID.Register, ACTION_PRESSED_REGISTER));

			break;

		case STATE_CONFIRM_REGISTER:
			caption = getString(Text_ID.Registration);

			add (new ItemEdit(getString(Text_ID.PhoneNumber), login, 0, true));
			add (new ItemEdit(getString(Text_ID.ItemPassword), password, 0, false));
			add (new ItemEdit(getString(Text_ID.SMScode), null, 0, true));
			add (new ItemButton (Text_ID.Register, ACTION_PRESSED_CONFIRM_REGISTER));
			break;

		}

		if (gameState == STATE_MESSAGES)
		{
			// Messages open at the newest (last) row, bottom-aligned. With screen 320, header 60
			// and a 40-pixel row, `scrollItemY` is -220, so `paint` draws that row from 220 px
			// below the header down to the screen bottom.
			scrollItem = items.length - 1;
			scrollItemY = -(screenHeight - headerHeight - items[scrollItem].getHeight());
		}

		else
			scrollItem = scrollItemY = 0;

		// Touch mode starts with no highlight. Otherwise it starts on the last message, the Login
		// button (row 2) when a login is stored, row 0 when logged out, or row 1 (the first row
		// after the dashboard).
		if (touchMode)
			selected = -1;

		else if (gameState == STATE_MESSAGES)
			setSelected (items.length - 1);

		else if (gameState == STATE_LOGIN)
			setSelected (login == null ? 0 : 2);

		else if (!loggedIn)
			setSelected (0);

		else
			setSelected(Math.min(1, items.length - 1));

		// Releases the server data, so `init` cannot rebuild this screen until new data is set.
		latestInfo = null;
	}

	/**
	 * Recursively lists a folder: files become photo rows and folders become inert rows (action
	 * -1) followed by their contents, indented with one more "-". For example, "a/b.jpg" under
	 * root R gives rows "a/" and "-b.jpg", the second pointing to R + "a/b.jpg".
	 */
	public void listDir(String curDir, String space)
	{
		FileConnection con = null;
		try
		{
			con = (FileConnection)Connector.open(curDir, Connector.READ);

			debug += "\nOpen: " + curDir;

			Enumeration en = con.list("*", true);

			while (en.hasMoreElements())
			{
				String padd = (String) en.nextElement();
				if (!padd.endsWith("/"))
					add (new ItemFoto (space + padd, curDir + padd, null));
				else
				{
					add (new Item (space + padd, Resource.IM_PICTURE_FILE, -1));
					listDir(curDir + padd, space + "-");
				}
			}

			if (con != null) con.close();
		}

		catch (Exception e) { try { con.close(); } catch (Exception e2) { } }
	}

	/**
	 * Merges one page of server data for the current state. `start` must equal `loadedItems`, and
	 * element 0 of the Vector, if not a table, carries the server total.
	 */
	public void addItems (Object latestInfo, int start, Hashtable list)
	{
		if (loadedItems != start)  // это не те элементы, на которые мы ждем ответ
		{
			if (requestedItems == start) // на запрос пришла ошибка
				requestedItems = 0;

			return;
		}
		Vector info = (Vector) latestInfo;
		// With `totalItems` at 0, the `add` calls below leave both counters untouched, so only the
		// count element sets them.
		totalItems = 0;

		if (list == null)
			list = BaseClass.users;

		switch (gameState)
		{
		case STATE_WALL:
			for (int i = 0; i < info.size(); i++)
				if (info.elementAt(i) instanceof Hashtable)
					add (new ItemWallPost ((Hashtable)info.elementAt(i), list));
			break;

		case STATE_CONVERSATIONS:
			for (int i = 0; i < info.size(); i++)
				if (info.elementAt(i) instanceof Hashtable)
					add (new ItemDialog ((Hashtable)info.elementAt(i), list));
			break;

		case STATE_MESSAGES:
			for (int i = 0; i < info.size(); i++)
				if (info.elementAt(i) instanceof Hashtable)
					add (new ItemMessage ((Hashtable)info.elementAt(i)), 1);
			break;

		case STATE_PREVIEW_PHOTOS:
			for (int i = 0; i < info.size(); i++)
				if (info.elementAt(i) instanceof Hashtable)
					((ItemGrid) items[1]).add ((Hashtable)info.elementAt(i));
			break;

		case STATE_COMMENTS:
			for (int i = 0; i < info.size(); i++)
				if (info.elementAt(i) instanceof Hashtable)
					add (new ItemComment ((Hashtable)info.elementAt(i)));
			break;

		case STATE_VIEW_LIKES:
			// Starts at 1 because element 0 is the total count, while the other states skip it by
			// its type.
			for (int i = 1; i < info.size(); i++)
				add (new ItemUser ((String) info.elementAt(i)));
			break;

		}

		// a leading non-table element holds the total count on the server
		if (info.size() >= 1 && !(info.elementAt(0) instanceof Hashtable))
		{
			totalItems = Integer.parseInt((String)info.elementAt(0));
			// The count element is not an item. For example, start 0 with "57" plus 20 posts gives
			// totalItems 57 and loadedItems 20, so the next page is requested at offset 20.
			loadedItems = start + info.size() - 1;
		}

		// Clears any pending page flag once a page is merged.
		requestMore = false;
	}

	public void manageExtraItems()
	{
		// With only the dashboard present, the Write and Add Photo buttons are added. With more
		// than three rows and a non-message at row 1, rows 1 and 2 are removed.
		if (gameState == STATE_MESSAGES)
		{
			if (items.length <= 1)
			{
				add (new ItemButton (Text_ID.Write, ACTION_SEND_MSG));
				add (new ItemButton (Text_ID.AddPhoto, ACTION_SEND_PHOTO));
			}

			else if (items.length > 3 && !(items[1] instanceof ItemMessage))
			{
				delete(1);
				delete(1);
			}
		}
	}

	public void add (Item item)
	{
		// Appends at the end, or at 0 when the list is empty.
		add (item, items == null ? 0 : items.length);
	}

	/**
	 * Inserts at `index` by copying into an array one longer, then shifts `selected` and
	 * `scrollItem` so they keep naming the same rows. When paging is active, the counters also
	 * grow, so rows added locally keep the server offset in step.
	 */
	public void add (Item item, int index)
	{
		if (items == null)
			items = new Item[1];

		else
		{
			Item temp[] = new Item[items.length + 1];
			System.arraycopy (items, 0, temp, 0, index);
			System.arraycopy (items, index, temp, index + 1, items.length - index);
			items = temp;
		}

		items[index] = item;

		if (selected >= index) selected++;
		if (scrollItem >= index) scrollItem++;

		if (totalItems > 0)
		{
			totalItems++;
			loadedItems++;
		}
	}

	/**
	 * Adds a friend row unless the search mask or the online-only filter rejects it. When
	 * `sortAlpha` is set, the row goes before the first existing row whose "name surname" is not
	 * smaller by `String.compareTo`, so the order is by character code and ties go first.
	 */
	public void add (ItemUser item, boolean all)
	{
		int index = 0;
		String name = item.user.name + " " + item.user.surname;

		if (searchMask != null && transliterate(toLowerCase(name)).indexOf(searchMask) < 0)
			return;

		// With `all` false, users whose `online` is 0 are hidden.
		if (!all && item.user.online == 0)
			return;

		if (items == null)
			items = new Item[1];

		else
		{
			Item temp[] = new Item[items.length + 1];
			if (sortAlpha)
			{
				// Sorting starts after the fixed rows (dashboard, filter and any requests row). This
				// insert does not shift selected, scrollItem or the paging counters.
				index = notScrollable;
				while (index < items.length)
				{
					// Assumes every row from `notScrollable` onward is a user row.
					String nameTmp = ((ItemUser) (items[index])).user.name + " " + ((ItemUser) (items[index])).user.surname;
					if (!(name.compareTo(nameTmp) > 0)) break;

					index++;
				}
			}

				else
					index = items.length;

				System.arraycopy (items, 0, temp, 0, index);
				System.arraycopy (items, index, temp, index + 1, items.length - index);
				items = temp;
		}

		items[index] = item;
	}

	public void updateList()
	{
		// The first call snapshots the full list; later calls always rebuild from that snapshot,
		// so filters never compound.
		if (savedItems == null)
			savedItems = items;

		items = new Item [notScrollable];
		System.arraycopy (savedItems, 0, items, 0, notScrollable);

		// Row 1 holds the filter whose `all` flag chooses between all friends and online friends
		// only.
		boolean all = ((ItemFilter) items[1]).all;

		for (int i = notScrollable; i < savedItems.length; i++)
			add ((ItemUser) savedItems[i], all);

		// Selection goes to the first scrollable row, or none in touch mode.
		setSelected (touchMode ? -1 : Math.min(notScrollable, items.length - 1));
	}


	/**
	 * Removes a row from the view and, by object identity, from the saved full list, then moves
	 * `selected` and `scrollItem` back and shrinks the paging counters like `add` grows them.
	 */
	public void delete (int index)
	{
		if (savedItems != null)
		{
			Item temp[] = new Item [savedItems.length - 1];
			int found = 0;
			while (found < savedItems.length && savedItems[found] != items[index])
				found++;

			System.arraycopy (savedItems, 0, temp, 0, found);
			System.arraycopy (savedItems, found + 1, temp, found, savedItems.length - found - 1);
			savedItems = temp;
		}

		Item temp[] = new Item [items.length - 1];
		System.arraycopy (items, 0, temp, 0, index);
		System.arraycopy (items, index + 1, temp, index, items.length - index - 1);
		items = temp;

		if (selected >= index) selected--;
		if (scrollItem >= index) scrollItem--;
		if (totalItems > 0)
		{
			totalItems--;
			loadedItems--;
		}
	}

	/**
	 * For a scrollable target, moves the anchor to it and adds the heights plus dividers of the
	 * rows in between to `scrollItemY`, so nothing moves on screen. For example, anchor 3, target
	 * 5 and rows of 40 px give `scrollItemY` -= 82; a fixed row or -1 leaves the anchor alone.
	 */
	public void setSelected(int item)
	{
		selected = item;
		if (selected >= notScrollable)
		{
			int delta = selected > scrollItem ? 1 : -1;
			for (int i = Math.min(scrollItem, selected); i < Math.max(scrollItem, selected); i++)
			{
				if (i < notScrollable) continue;
				scrollItemY -= delta * (items[i].getHeight() + 1);
			}

			scrollItem = selected;
		}
	}

	public void paint (Graphics g)
	{
		g.setColor (0xFFFFFF);
		g.fillRect (0, 0, screenWidth, screenHeight);

		drawCaption (g, caption);

		int yS = captionH (), totalH = 0, scrollY = 0;

		headerHeight = yS;
		// Clamps the selection and anchor after rows were removed.
		if (selected >= items.length) setSelected (items.length - 1);
		if (scrollItem >= items.length) scrollItem = items.length - 1;


		// Sums the pinned height into `headerHeight`, all scrollable height into `totalH`, and the
		// height above the anchor into `scrollY`.
		for (int i = 0; i < items.length; i++)
		{
			int h = items[i].getHeight() + 1;

			if (i < notScrollable) headerHeight += h;

			else
			{
				totalH += h;
				if (i < scrollItem) scrollY += h;
			}
		}

		// Drops the divider after the last row.
		totalH--;

		boolean showSlider = headerHeight + totalH > screenHeight;

		if (!showSlider)
		{
			if (!loggedIn)
			{
				// A logged-out list that fits is centred vertically and gets a divider above its
				// first row. For example, screen 320, header 40 and content 120 give `scrollItemY`
				// -80, so the rows start 80 px lower.
				scrollItemY = -(screenHeight - headerHeight - totalH) / 2 - scrollY;
				g.setColor (CLR_DIVIDER);
				g.fillRect(0, yS - scrollItemY, screenWidth, 1);
			}

			else
				scrollItemY = -scrollY;
		}

		else
		{
			int totalY = screenHeight - headerHeight;

			// `scrollY + scrollItemY` is the view's offset into the scrolled content, kept between
			// 0 and `totalH` minus the visible height.
			scrollItemY = Math.max(scrollItemY, -scrollY);
			scrollItemY = Math.min(scrollItemY, totalH - totalY - scrollY);

			if (!touchMode)
			{
				if (scrollItem == selected)
				{
					// With keys, a selected anchor row is kept on screen. A row taller than the
					// space may only scroll within its own overflow, and a shorter row only within
					// its spare room.
					scrollItemY = Math.max(scrollItemY, Math.min(0, items[selected].getHeight() + headerHeight - screenHeight));
					scrollItemY = Math.min(scrollItemY, Math.max(0, items[selected].getHeight() + headerHeight - screenHeight));
				}
			}
		}

		int xS = screenWidth;
		int index = 0;

		while (index < items.length)
		{
			if (yS >= screenHeight) break;

			// At the first scrollable row, the drawing is clipped below the header and 8 px are
			// reserved for the scroll bar. It then jumps to the anchor and walks back to the first
			// row that shows, so `yS` starts where that row begins.
			if (index == notScrollable)
			{
				if (showSlider)
				{
					g.setClip (0, yS, screenWidth, screenHeight - yS);
					xS -= 8;
				}

				// find the first visible scrollable item
				int delta = scrollItemY;
				index = Math.max(scrollItem, notScrollable);

				while (delta < 0 && index > notScrollable && index > 0)
				{
					index--;
					delta += items[index].getHeight() + 1;
				}

				yS -= delta;

				// Messages grow upward, so an older page is wanted once one of the first ten
				// scrollable rows is drawn.
				if (gameState == STATE_MESSAGES && totalItems >= 0 && loadedItems != requestedItems
				  && index >= notScrollable && index < notScrollable + 10)
					requestMore = true;
			}

			items[index].paint (g, yS, xS, index == selected);
			yS += items[index].getHeight();

			g.setColor (CLR_DIVIDER);
			g.fillRect(0, yS, xS, 1);

			yS++;
			index++;
		}

		// Other lists, except photo previews, ask for the next page once drawing reaches within
		// ten rows of the end.
		if (totalItems >= 0 && loadedItems != requestedItems && gameState != STATE_MESSAGES && gameState != STATE_PREVIEW_PHOTOS
			 && index >= (items.length - 10))
			requestMore = true;

		if (showSlider)
		{
			int totalY = screenHeight - headerHeight;

			drawScrollBar (g, headerHeight, screenHeight - headerHeight, scrollY + scrollItemY, totalY, totalH);
		}

		// The clip is reset to the full height so the selected row's popup can draw anywhere.
		g.setClip(0, 0, screenWidth, fullScreenHeight);

		if (selected >= 0 && items[selected].child != null)
			items[selected].child.paint (g);
	}


	/**
	 * Runs once per frame: touch and key handling, then timed refresh, then paging, then soft-key
	 * labels.
	 */
	public void turn()
	{
		if (scrollItem >= items.length) scrollItem = items.length - 1;

		if (touchMode)
		{
			if (mousePressed || mouseIsPressed || mouseReleased)
			{
				// Touch is ignored while the selected row has an open popup; row 0 is never
				// checked for one.
				if ((selected > 0 ? items[selected].child : null) == null)
				{
					int newSelected = -1, y2;
					boolean b = false;
					// Hit-tests the same way `paint` lays rows out, including the jump to the
					// anchor; `b` records that the walk entered the scrolled area, so a drag there
					// scrolls.
					if (mouseY >= captionH ())
					{
						y2 = captionH ();
						newSelected = 0;
						while (newSelected < items.length && y2 < mouseY)
						{
							if (newSelected == notScrollable)
							{
								int delta = scrollItemY;
								newSelected = Math.max(scrollItem, notScrollable);
								while (delta < 0 && newSelected > notScrollable && newSelected > 0)
								{
									newSelected--;
									delta += items[newSelected].getHeight() + 1;
								}

								y2 -= delta;
								b = true;
							}
							if (y2 < mouseY)
							{
								y2 += items[newSelected].getHeight() + 1;
								newSelected++;
							}						}

						// The loop stops one row past the touched row, so it steps back; a touch
						// below all rows gives -1.
						if (y2 >= mouseY) newSelected--;
						else newSelected = -1;
					}

					int oldSelected = selected;

					// A press selects. A release keeps the selection only on the same row after a
					// move under 20 px, or on a grid or photo view; otherwise the gesture was a
					// drag and the highlight is cleared.
					if (mousePressed)
						setSelected (newSelected);

					else if (newSelected == selected && selected != -1 &&
						(Math.abs(mouseY - initialMouseY) < 20 || (items[newSelected] instanceof ItemGrid) ||
						 (items[newSelected] instanceof ItemViewPhoto)
						))
					{
					}

					else
						selected = -1;

					// Scrolls by the finger movement since the last frame.
					if (b) scrollItemY -= mouseY - lastMouseY;

					// Closes the popup of a row that lost the selection.
					if (oldSelected > 0 && selected != oldSelected)
						items[oldSelected].child = null;

					// A tap on a row acts like FIRE on it.
					if (mouseReleased && selected >= 0)
						keyPress = Canvas.FIRE;
				}
			}

			else if ((selected > 0 ? items[selected].child : null) == null)
				selected = -1;
		}

		// The first key with nothing selected only restores a default selection. Otherwise the
		// selected row's `processKey` has first claim, and list navigation runs only if it
		// declines.
		if (selected < 0 && !touchMode && keyPress != GameScreen.KEY_RIGHT_SOFT)
		{
			selected = Math.min (loggedIn ? 1 : 0, items.length - 1);
		}

		else
		if (selected >= 0 && items[selected].processKey())
		{
		}

		else
		{

		int index = notScrollable, visibleHeight = 0;

		while (index < items.length && visibleHeight < screenHeight - headerHeight)
		{
			visibleHeight += items[index].getHeight();
			index++;
		}

		// One page step is the visible list height less one medium text line, used to scroll
		// inside a row taller than the screen.
		int scrollDelta = screenHeight - headerHeight - getFontHeight(SIZE_MEDIUM);
		
		switch (keyPress)
		{
		case GameScreen.KEY_RIGHT_SOFT:
			// Right soft first clears an active search. At history level 0 it asks to exit, and
			// otherwise it goes back.
			if (searchMask != null)
			{
				searchMask = null;
				updateList();

				break;
			}

			if (GameScreen.historyLevel == 0)
			{
				nextGameState = STATE_ASK_EXIT;
				break;
			}

			processAction(ACTION_HISTORY_BACK);
			break;

		case Canvas.UP:
			// Inside a tall selected row, Up scrolls by a page first; otherwise the selection
			// wraps. For example, row 0 of 5 goes to row 4.
			if (selected == scrollItem && items[scrollItem].getHeight() > screenHeight - headerHeight
				&& scrollItemY > scrollDelta)
				scrollItemY -= scrollDelta;

			else
				setSelected ((selected + items.length - 1) % items.length);
			break;

		case Canvas.LEFT:
			// Left jumps to row 1 (the first after the dashboard) and Right to the last row.
			setSelected (Math.min(1, items.length - 1));
			break;

		case Canvas.RIGHT:
			setSelected (items.length - 1);
			break;

		case Canvas.DOWN:
			if (selected == scrollItem && items[scrollItem].getHeight() > screenHeight - headerHeight
				&& scrollItemY + screenHeight - headerHeight < items[scrollItem].getHeight())
				scrollItemY += scrollDelta;

			else
				setSelected ((selected + 1) % items.length);
			break;

		default:
			if (data[DATA_AUTO_REFRESH] > 0)
			{
				// auto-refresh interval in ms for each setting value
				long refreshDeltaTime [] = {0, 3600000, 1800000, 600000, 300000, 60000};
				// The setting indexes these intervals; for example, setting 4 refreshes every
				// 300000 ms (5 minutes), but only after 15 s with no key pressed.
				if (lastUpdateTime + refreshDeltaTime[data[DATA_AUTO_REFRESH]] < System.currentTimeMillis() && GameScreen.timeKeyPressed + 15 * 1000 < System.currentTimeMillis())
				{
					stateNeedsUpdate = true;
				}
			}

			break;

		}

		}

		if (stateNeedsUpdate)
		{
			// A refresh reloads the saved state from offset 0, while the file list re-enters its
			// state to rescan the folder.
			Connect.start(Connect.MODE_REFRESH, 0, null);

			switch (savedState)
			{
			case STATE_WALL:
				Connect.start(Connect.MODE_GET_MAIN_INFO, 0, param);
				break;

			case STATE_FRIENDS:
				Connect.start(Connect.MODE_FRIENDS, 0, param);
				break;

			case STATE_CONVERSATIONS:
				Connect.start(Connect.MODE_DIALOGS, 0, param);
				break;

			case STATE_MESSAGES:
				Connect.start(Connect.MODE_GET_MESSAGES, 0, param);
				break;

			case STATE_NEWS:
				Connect.start(Connect.MODE_NEWS, 0, param);
				break;

			case STATE_LIST_FILES:
				nextGameState = gameState;
				break;

			case STATE_ALBUMS:
				Connect.start(Connect.MODE_ALBUMS, 0, param);
				break;

			case STATE_PREVIEW_PHOTOS:
				Connect.start(Connect.MODE_PHOTOS, 0, param);
				break;

			case STATE_PHOTO:
				Connect.start(Connect.MODE_VIEW_PHOTO, 0, param);
				break;

			case STATE_COMMENTS:
				Connect.start(Connect.MODE_VIEW_COMMENTS, 0, param);
				break;

			case STATE_VIEW_LIKES:
				Connect.start(Connect.MODE_VIEW_LIKES, 0, param);
				break;

			case STATE_FRIEND_REQUESTS:
				Connect.start(Connect.MODE_FRIENDS_REQUESTS);
				break;

			}

			stateNeedsUpdate = false;
			lastUpdateTime = System.currentTimeMillis();
		}

		if (requestMore)
		{
			// Asks for the next page only when rows remain and this offset was not already
			// requested. Recording the offset lets `addItems` accept the reply (its start equals
			// `loadedItems`) or reset the counter on an error.
			if (loadedItems < totalItems && loadedItems != requestedItems)
			{
				requestedItems = loadedItems;
				switch (savedState)
				{
				case STATE_WALL:
					Connect.start(Connect.MODE_GET_MAIN_INFO, 3, (param == null ? userID : param) + "&offset=" + requestedItems);
					break;
				case STATE_CONVERSATIONS:
					Connect.start(Connect.MODE_DIALOGS, 3, "&offset=" + requestedItems);
					break;
				case STATE_MESSAGES:
					Connect.start(Connect.MODE_GET_MESSAGES, 3, param + "&offset=" + requestedItems);
					break;
				case STATE_PREVIEW_PHOTOS:
					Connect.start(Connect.MODE_PHOTOS, 3, param + "&offset=" + requestedItems);
					break;
				case STATE_COMMENTS:
					Connect.start(Connect.MODE_VIEW_COMMENTS, 3, param + "&offset=" + requestedItems);
					break;
				case STATE_VIEW_LIKES:
					Connect.start(Connect.MODE_VIEW_LIKES, 3, param + "&offset=" + requestedItems);
					break;
				default:
					break;
				}
			}

			requestMore = false;
		}

		// After a tap is released, the highlight is cleared unless a connection or state change is
		// pending or a popup is open.
		if (touchMode && mouseReleased && !Connect.waitAnimation && nextGameState < 0 &&
			(selected > 0 ? items[selected].child : null) == null) selected = -1;

		// The left soft key takes its label from the open popup or the selected row. The right key
		// shows Exit at history level 0 with no popup, and Back otherwise.
		int leftSK = -1;
		if (!touchMode && selected >= 0)
		{
			leftSK = items[selected].child != null ? Text_ID.Select : items[selected].leftSoftkey();
		}

		setCommands (leftSK, GameScreen.historyLevel == 0 && (selected > 0 ? items[selected].child : null) == null ? Text_ID.Exit : Text_ID.Back);
	}
}
