/*
 * Shared static toolkit for the application's screens. It loads packed resources and localized
 * strings, and keeps a fixed-size settings byte array in one record-store record. It caches images
 * with least-recently-used eviction, draws text with bitmap fonts cut from font images, and turns
 * menu actions into screen changes or Connect.start calls. load must run first, because it fills
 * data, the font tables and str, which later lookup and drawing calls read. Font images are
 * rebuilt as PNG bytes from a compact palette format and recolored to the current Graphics color,
 * so the image cache tells recolored copies apart by an option key.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Subclasses override init, paint, turn and close; the versions here do nothing. Nearly all state
 * is static, so every screen shares it.
 */
public class BaseClass extends Constants {
	/**
	 * Set in load from Application.screen; processAction reads the current list screen through it.
	 */
	public static GameScreen screen;

	/**
	 * drawString stops placing glyphs once x reaches this, and drawScrollBar puts its track 8
	 * pixels in from it.
	 */
	public static int screenWidth = 240;
	public static int fullScreenHeight = 0;
	/**
	 * captionH compares this with screenWidth to choose the landscape or portrait caption height.
	 */
	public static int screenHeight;
	
	public static String debug = "";
	
	public static int key;
	public static int keyPress;
	public static int keyCode;
	public static int leftPresses;
	public static int rightPresses;
	public static boolean firePressed;
	public static boolean leftPressed;
	public static boolean rightPressed;
	
	public static int mouseX, mouseY;
	public static int lastMouseX, lastMouseY;
	public static int initialMouseX, initialMouseY;
	public static boolean mousePressed;
	public static boolean mouseIsPressed;
	public static boolean mouseReleased;
		
	public static boolean touchMode = true;
	
	public static Font defaultFont = Font.getDefaultFont();
	/**
	 * Height of the platform font; the bitmap fonts use fontHeights instead.
	 */
	public static int fontHeight = defaultFont.getHeight();
	
	public static Random rand = new Random();
	
	/**
	 * captionH and drawCaption compare this with STATE_LOGIN; the history actions restore it from
	 * a screen's savedState.
	 */
	public static int gameState;
	/**
	 * Copied back into gameState when ACTION_HISTORY_BACK or ACTION_HISTORY_WALL returns to this
	 * screen.
	 */
	public int savedState;
	/**
	 * Set by ACTION_CONNECT_REFRESH on the current screen.
	 */
	public boolean stateNeedsUpdate = false;
	/**
	 * processAction writes target states here, through its default branch and several cases.
	 */
	public static int nextGameState;
	
	/**
	 * Settings image of DATA_SIZE bytes, allocated in load. Ints and names sit at fixed offsets,
	 * and the whole array is written as a single record by saveData.
	 */
	public static byte[] data;
	
	public static int ticksCounter;
	/**
	 * Stamped onto image cache entries on every hit and load; eviction removes the entry with the
	 * smallest stamp.
	 */
	public static long currentTime;
	
	public static String[] str;
	/**
	 * Two command labels; setCommands skips the update when both references are unchanged.
	 */
	public static String[] currentLabels = new String[2];
	
	private static final String dataRecordStoreName = "VKontakte";
	
	public static long[] timerResults;
	public static long[] timerValues;
	
	/**
	 * Cache key for the avatar slot. getImage(String) sets it to a cached URL so the next
	 * getImage(IM_AVATARS) call matches that entry.
	 */
	static String imageURL;
	/**
	 * Four parallel arrays of 200 slots, created on the first getImage call. A slot counts as free
	 * whenever its Image is null, whatever its id.
	 */
	protected static Image[] imageArray;
	protected static int[] imageIDs;
	private static long[] imageAccessTime;
	private static Object[] imageOptions;
	
	public static int pixels;
	
	/**
	 * resTable[i] is the start offset of resource i inside resData, and the next entry is its end.
	 */
	public static int[] resTable;
	public static byte[] resData;

	public static final int TRANSPARENT = 0;
	public static final int OPAQUE = 0xFF000000;
	
	/**
	 * Dimensions of the bitmap most recently decoded by getRGBfromBMP.
	 */
	public static int bmpLastWidth;
	public static int bmpLastHeight;
	
	/**
	 * Per-font glyph tables, indexed by font number and then by glyph index 0..255 from
	 * getCharNumber.
	 */
	private static int[] fontsFirstChar;
	private static int[] fontsLastChar;
	private static int[][] charWidths;
	private static int[][] charOffsetsX;
	private static int[][] charOffsetsY;
	private static final int fontSpacing = 0;
	private static int[] fontHeights;
	/**
	 * Pixels from the top of a glyph cell to the baseline, used for the BASELINE anchor.
	 */
	private static int[] fontAscend = {6, 19, 21};
	/**
	 * Extra pixels after each glyph. stringWidth counts one gap between each pair of characters.
	 */
	public static int[] spaceBetweenChars = {1, 1, 1};
	private static int fontColor;
	
	public static final int SIZE_MICRO = 0;
	public static final int SIZE_MEDIUM = 1;
	public static final int SIZE_BIG = 2;
	/**
	 * Number of bitmap fonts. Drawing and measuring calls map any font number of MAX_FONT or above
	 * to SIZE_MICRO.
	 */
	public static final int MAX_FONT = 3;

	/**
	 * Code points that getCharNumber maps to glyph indices 128 and 129, in array order.
	 */
	public static int[] specialChars = {0x0401, 0x0451};
    
	// PNG-specific constants
    static final byte[] PNG_HEADER = {
        (byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47,
        (byte)0x0D, (byte)0x0A, (byte)0x1A, (byte)0x0A
    };
    /**
     * Four-byte PNG chunk types; each chunk CRC covers its type bytes and its data.
     */
    static final byte[] IHDR = {(byte)'I', (byte)'H', (byte)'D', (byte)'R'};
    static final byte[] PLTE = {(byte)'P', (byte)'L', (byte)'T', (byte)'E'};
    static final byte[] IDAT = {(byte)'I', (byte)'D', (byte)'A', (byte)'T'};
    static final byte[] IEND = {(byte)'I', (byte)'E', (byte)'N', (byte)'D'};
    static final byte[] tRNS = {(byte)'t', (byte)'R', (byte)'N', (byte)'S'};
    /**
     * Passed as transparentColor to createImageData; unpackPng uses TRANSP_BY_PALETTE so that each
     * palette entry keeps its own alpha.
     */
    private static final int TRANSP_OPAQUE = -1;       // magic value for full opaqueness
    public static final int TRANSP_BY_PALETTE = -2;     // magic value for palette-based transparency
    // Initial value for the CRC calculation
    static int crc_crc = 0xFFFFFFFF;
    /**
     * Lookup table for a byte-at-a-time CRC, used on every chunk that createImageData writes.
     */
    static final int[] crc_table = new int[256];
    static {
        // Make the table for a fast CRC.
        final byte[] p = new byte[] {0,1,2,4,5,7,8,10,11,12,16,22,23,26};
        // Builds a reflected polynomial by setting bit 31-p for each listed position, then
        // computes each entry by eight shift steps.
        int c; int k;
        int poly = 0;
        for (int x = 0; x < p.length; x++) poly |= (1 << (31 - p[x]));
        for (int n = 0; n < 256; n++) {
            c = n;
            // Masking with 0x7FFFFFFF after >> clears the copied sign bit, so the shift behaves as
            // unsigned.
            for (k = 8; k != 0; k--) c = (c & 1) != 0? poly ^ (c >> 1) & 0x7FFFFFFF : (c >> 1) & 0x7FFFFFFF;
            crc_table[n] = c;
        }
    }
	
    public static int CLR_DARK_BLUE = 0x4E7299;
    public static int CLR_SELECTOR = 0xE0E0FF;
    public static int CLR_DIVIDER = 0xE4E8CE;
    public static int CLR_GRAY = 0xE4E8CE;
    public static int CLR_DARK_GRAY = 0x9DA37C;

	protected static String userID;
	protected static String login;
	protected static String password;
	protected static String name;
	protected static String surname;
	protected static Object latestInfo;
	/**
	 * Looked up by the uid text that follows "uid=" in a list parameter.
	 */
	protected static Hashtable users;
	/**
	 * ACTION_CONNECT_DELETE_FRIEND removes a uid from this vector.
	 */
	protected static Vector myFriends;
	protected static String messageTo;
	public static int messages;
	public static int friendRequests;
	/**
	 * Today's date, captured in load; timeToString compares timestamps with it to choose the
	 * "today" or full-date form.
	 */
	public static int day;
	public static int month;
	public static int year;
	public static boolean loggedIn = false;
	public static byte[] photoData;
	public static String photoURL;
	public static long lastUpdateTime;
	public static long lastConnectTime;

	/**
	 * This is declared with a void return type, so Java treats it as an ordinary method that must
	 * be called explicitly. It copies nextGameState into gameState.
	 */
	public void BaseClass() {
		gameState = nextGameState;
	}

	/**
	 * Text resource layout: a short count followed by that many UTF strings. If reading fails, str
	 * stays null or partly filled, and getString returns null for entries it cannot find.
	 */
	public static void loadStrings() {
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(getResource(Resource.TXT_EN)));
			str = new String[dis.readShort()];
			for (int i = 0; i < str.length; i++) str[i] = dis.readUTF();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The order matters. data must exist before loadData copies into it, initFonts needs the
	 * resource table and the image cache, and login and password are read from data only after
	 * loadData.
	 */
	public static void load() {
		screen = Application.screen;
		data = new byte[DATA_SIZE];
		loadData();
		
		initFonts();
		
		loadStrings();
		
		Calendar cld = Calendar.getInstance();
		cld.setTime(new Date(System.currentTimeMillis()));
		day = cld.get(Calendar.DAY_OF_MONTH);
		month = cld.get(Calendar.MONTH);
		year = cld.get(Calendar.YEAR);
		
		// Both values come back as "" when their slot cannot be read, as on first start.
		login = getNameFromData(DATA_NAME);
		password = getNameFromData(DATA_PASS);
		
		loadSounds();
	}	

	public static void setCommands(int command1, int command2) {
		// A negative id gives a null label.
		setCommands(command1 >= 0? getString(command1) : null, command2 >= 0? getString(command2) : null);
	}
	
	public static void setCommands(String command1, String command2) {
		// This compares references, not text, so equal strings held in different objects are still
		// copied.
		if (command1 == currentLabels[0] && command2 == currentLabels[1]) return;
		currentLabels[0] = command1;
		currentLabels[1] = command2;
	}
	
	public void init() {
	}
	
	public void paint(Graphics g) {
	}
	
	public void turn() {
	}
	
	public void close() {
	}
	
	/**
	 * Keeps exactly one record, overwriting the one whose id comes just before getNextRecordID, or
	 * adding it when the store is empty.
	 */
	public static void saveData() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(dataRecordStoreName, true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(rs.getNextRecordID()-1, data, 0, data.length);
			} else rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			// rs is null if opening failed; the inner catch absorbs that case.
			try { rs.closeRecordStore(); } catch (Exception e2) {}
		}
	}
	
	
	/**
	 * Opens without creating the store, so on first run nothing is copied and data stays all zero.
	 * Only min(data.length, record length) bytes are copied.
	 */
	public static void loadData() {
		try {
			RecordStore rs = RecordStore.openRecordStore(dataRecordStoreName, false);
			byte[] dt = rs.getRecord(rs.getNextRecordID()-1);
			System.arraycopy(dt, 0, data, 0, Math.min(data.length, dt.length));
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Writes the value as four big-endian bytes at position, at most BYTES_PER_INT of them.
	 */
	public static void saveIntToData(int value, int position) {
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bao);
	        dos.writeInt(value);
	        byte[] valueBytes = bao.toByteArray();
	        System.arraycopy(valueBytes, 0, data, position, Math.min(valueBytes.length, BYTES_PER_INT));
	    } catch (Exception e) {}
	}
	
	/**
	 * Reads four big-endian bytes and returns 0 if the slot runs past the end of data.
	 */
	public static int getIntFromData(int position) {
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data, position, BYTES_PER_INT));
	    	return dis.readInt();
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * writeUTF emits a two-byte length and then the encoded text. The whole value must fit in
	 * BYTES_PER_NAME bytes for getNameFromData to read it back.
	 */
	public static void saveNameToData(String value, int position) {
		try {
			ByteArrayOutputStream bao  = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bao);
	        dos.writeUTF(value);
	        byte[] valueBytes = bao.toByteArray();
	        System.arraycopy(valueBytes, 0, data, position, Math.min(valueBytes.length, BYTES_PER_NAME));
	    } catch (Exception e) {}
	}
	
	/**
	 * readUTF is bounded to the slot, so any read that overruns it returns "".
	 */
	public static String getNameFromData(int position) {
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data, position, BYTES_PER_NAME));
	    	return dis.readUTF();
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Every addToArray overload returns a new array and treats a null input as empty; the input
	 * array is left unchanged.
	 */
	public static String[] addToArray(String[] array, String element) {
		String[] result;
		if (array == null)
			result = new String[1];
		else {
			result = new String[array.length + 1];
			System.arraycopy(array, 0, result, 0, array.length);
		}
		result[result.length - 1] = element;
		return result;
	}
	
	/**
	 * Inserts at position, shifting later elements right. Example: {a,b,c} with x at 1 gives
	 * {a,x,b,c}; a null array only works with position 0.
	 */
	public static String[] addToArray(String[] array, String element, int position) {
		String[] result;
		if (array == null)
			result = new String[1];
		else {
			result = new String[array.length + 1];
			System.arraycopy(array, 0, result, 0, position);
			System.arraycopy(array, position, result, position + 1, array.length - position);
		}
		result[position] = element;
		return result;
	}

	/**
	 * Appends all of elements after the existing entries, so a null array returns a copy of
	 * elements.
	 */
	public static int[] addToArray(int[] array, int[] elements) {
		int[] result;
		
		if (array == null)
			result = new int[elements.length];
		else {
			result = new int[array.length + elements.length];
			System.arraycopy(array, 0, result, 0, array.length);
		}
		System.arraycopy(elements, 0, result, result.length - elements.length, elements.length);
		return result;
	}
	
	public static int[] addToArray(int[] array, int element) {
		int[] result;
		if (array == null)
			result = new int[1];
		else {
			result = new int[array.length + 1];
			System.arraycopy(array, 0, result, 0, array.length);
		}
		result[result.length - 1] = element;
		return result;
	}

	public static short[] addToArray(short[] array, short[] elements) {
		short[] result;
		
		if (array == null)
			result = new short[elements.length];
		else {
			result = new short[array.length + elements.length];
			System.arraycopy(array, 0, result, 0, array.length);
		}
		System.arraycopy(elements, 0, result, result.length - elements.length, elements.length);
		return result;
	}

	public static short[] addToArray(short[] array, short element) {
		short[] result;
		if (array == null)
			result = new short[1];
		else {
			result = new short[array.length + 1];
			System.arraycopy(array, 0, result, 0, array.length);
		}
		result[result.length - 1] = element;
		return result;
	}

	public static byte[] addToArray(byte[] array, byte element) {
		byte[] result;
		if (array == null)
			result = new byte[1];
		else {
			result = new byte[array.length + 1];
			System.arraycopy(array, 0, result, 0, array.length);
		}
		result[result.length - 1] = element;
		return result;
	}
	
	public static int[][] addToArray(int[][] array, int[] element) {
		int[][] result;
		if (array == null)
			result = new int[1][];
		else {
			result = new int[array.length + 1][];
			System.arraycopy(array, 0, result, 0, array.length);
		}
		result[result.length - 1] = element;
		return result;
	}

	/**
	 * Returns a copy without the entry at index. Example: length 4, index 1 copies entry 0, then
	 * entries 2 and 3 into slots 1 and 2.
	 */
	public static int[][] deleteFromArray(int[][] array, int index) {
		int[][] result = new int[array.length - 1][];
		
		System.arraycopy(array, 0, result, 0, index);
		System.arraycopy(array, index + 1, result, index, result.length - index);
		return result;
	}
	
	public static void startDebugTimer(int id) {
	}
	
	public static void stopDebugTimer(int id) {
	}
	
	/**
	 * Returns null when the id is out of range or the strings are not loaded.
	 */
	public static String getString(int id) {
		if (id < 0 || str == null || id >= str.length) {
			return null;
		}
		return str[id];
	}
	
	/**
	 * Prefixes '/' so the lookup is absolute from the class path root. Returns null when the
	 * resource is absent, because reading the null stream throws.
	 */
	public static byte[] getResource(String resName) {
		if (resName.charAt(0) != '/') {
			resName = '/' + resName;
		}
		InputStream is = null;
		try {
			is = Application.app.getClass().getResourceAsStream(resName);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// k starts at 1 only to enter the loop; a read result of 0 or -1 ends it.
			for (int k = 1; k > 0; )
                if ((k = is.read(buffer)) > 0)
                    b.write(buffer, 0, k);
			return b.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			try { is.close(); } catch (Exception e) {}
		}
	}
	
    /**
     * For n <= 0 this returns n itself rather than a random value.
     */
    public static int random(int n) {
    	if (n <= 0) return n;
        return Math.abs(rand.nextInt()) % n;
    }
	
	public static int getFrameHeight(int num) {
		return getImage(num).getHeight();
	}
	
	public static int getFrameWidth(int num) {
		return getImage(num).getWidth();
	}
	
	/**
	 * RIGHT and BOTTOM are turned into LEFT and TOP by subtracting the image size. Example: a
	 * 30-pixel-wide image at x=100 with RIGHT is drawn at x=70 with LEFT; centre anchors pass
	 * through unchanged.
	 */
	public static void drawFrame(Graphics g, int num, int x, int y, int anchor) {
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= getImage(num).getWidth();
			anchor = (anchor & ~Graphics.RIGHT) | Graphics.LEFT;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= getImage(num).getHeight();
			anchor = (anchor & ~Graphics.BOTTOM) | Graphics.TOP;
		}
		g.drawImage(getImage(num), x, y, anchor);
	}
	
	/**
	 * frames holds six unsigned bytes per frame: source x, source y, width, height and two drawing
	 * offsets. The clip is saved first and restored last so callers keep their clip.
	 */
	public static void drawPartOfFrame(Graphics g, int num, int frame, int x, int y, byte[] frames) {

		x = x + (-frames[frame * 6 + 4] & 0xFF);
		y = y + (-frames[frame * 6 + 5] & 0xFF);
		
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		
		g.clipRect(x, y, frames[frame * 6 + 2] & 0xFF, frames[frame * 6 + 3] & 0xFF);
		// Shifts the whole image so the frame's source corner lands at (x,y); the clip set above
		// hides the rest of the image.
		g.drawImage(getImage(num), x - (frames[frame * 6] & 0xFF), y - (frames[frame * 6 + 1] & 0xFF), Graphics.TOP | Graphics.LEFT);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * The image is split into three equal columns: left cap, repeating middle and right cap.
	 * Example: a 30-pixel image gives 10-pixel tiles, and width 240 at x=0 draws the middle at
	 * 10,20,...,220, with caps at 0 and 230.
	 */
	public static void drawTiled(Graphics g, int id, int x, int y, int width) {
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		
		Image backImage = getImage(id);
		
		int	tileWidth = backImage.getWidth() / 3;
		for (int xx = x + tileWidth; xx < x + width - tileWidth; xx += tileWidth) {
			// Intersects each tile with the caller's clip by hand and cuts the last tile short at
			// the right cap.
			g.setClip(Math.max(cx, xx), cy, Math.min(cx + cw, Math.min(xx + tileWidth, x + width - tileWidth)) - Math.max(cx, xx), ch);
			// Drawing at xx - tileWidth puts the image's middle column under the tile clip.
			g.drawImage(backImage, xx - tileWidth, y, Graphics.TOP | Graphics.LEFT);
		}

		g.setClip(x, cy, tileWidth, ch);
		g.drawImage(backImage, x, y, Graphics.TOP | Graphics.LEFT);

		g.setClip(x + width - tileWidth, cy, tileWidth, ch);
		g.drawImage(backImage, x + width, y, Graphics.TOP | Graphics.RIGHT);
		
		g.setClip(cx, cy, cw, ch);
	}
	
	/**
	 * Splits the resource into rows of width bytes, ignoring any leftover bytes. With unsigned
	 * set, a byte of -1 becomes 255.
	 */
	public static int[][] getDoubleArrayFromRes(String name, int width, boolean unsigned) {
		byte[] buffer = getResource(name);
		int[][] result = new int[buffer.length/width][width];
		for (int i = 0; i < result.length; i++) {
			result[i] = new int[width];
			for (int j = 0; j < width; j++) {
				if (unsigned && buffer[i * width + j] < 0) result[i][j] = 256 + buffer[i * width + j];
				else result[i][j] = buffer[i * width + j];
			}
		}
		return result;
	}
	
	//Cache key that tells recolored fonts and downloaded images apart
	private static Object getOption(int id) {
		// Fonts are keyed by color as an Integer, so equals compares values; avatars are keyed by
		// URL; a null key matches any entry with the same id.
		if (id >= Resource.IM_FONT && id < Resource.IM_FONT + MAX_FONT) return new Integer(fontColor);
		else if (id == Resource.IM_AVATARS) return imageURL;
		else return null;
	}
	

	public static Image getImage(int id) {
		return getImage(id, null);
	}

	/**
	 * Returns a cached image when id and option key match. Otherwise it loads into the first empty
	 * slot, evicting least recently used images while the load fails or free memory is below the
	 * threshold. Avatars are built from the data bytes, and without bytes the placeholder
	 * IM_PICTURE_FILE image is returned instead.
	 */
	public static Image getImage(int id, byte[] data) {
		final int maxImages = 200;
		final int minFreeMemory = 250000;
		
		int freeIndex = -1;
		int oldestIndex = 0;
		Object option;
		
		if (imageArray == null) {
			imageArray = new Image[maxImages];
			imageIDs = new int[maxImages];
			imageAccessTime = new long[maxImages];
			imageOptions = new Object[maxImages];
			pixels = 0;
		}
		
		option = getOption(id);	
		for (int i = 0; i < maxImages; i++) {
			// A null option matches regardless of the stored key; a stored null image never
			// matches.
			if (imageIDs[i] == id && imageArray[i] != null && (option == null || option.equals(imageOptions[i]))) {
				imageAccessTime[i] = currentTime;
				return imageArray[i];
			}
            // The first empty slot is found in the same scan as the lookup.
            if (freeIndex < 0 && imageArray[i] == null) freeIndex = i;
		}
		
		//Load into a free slot
        if (freeIndex >= 0) {
            // Catching Throwable also catches OutOfMemoryError, so the eviction loop below can
            // retry after freeing memory.
            try {
            	if (id != Resource.IM_AVATARS)
	            	imageArray[freeIndex] = makeImage(id);
	            else {
	            	if (data == null) return getImage(Resource.IM_PICTURE_FILE);
	            	imageArray[freeIndex] = Image.createImage(data, 0, data.length);
	            }
            } catch (Throwable t) {}
        }
		//Evict least recently used images until the image is loaded and enough memory is free
		while (oldestIndex >= 0 && (freeIndex < 0 || imageArray[freeIndex] == null ||
				((minFreeMemory > 0 && Runtime.getRuntime().freeMemory() < minFreeMemory)))) {
			// The loop ends once the image is loaded and memory is sufficient, or when no other
			// image remains to evict.
			oldestIndex = -1;
			for (int j = 0; j < maxImages; j++) {
				// Chooses the slot with the smallest access stamp, never the target slot itself.
				if (j != freeIndex && imageArray[j] != null && (oldestIndex < 0 || imageAccessTime[oldestIndex] > imageAccessTime[j])) 
					oldestIndex = j;
			}
			if (oldestIndex >= 0) {
				imageArray[oldestIndex] = null;
                imageOptions[oldestIndex] = null;
				// When every slot was full, the evicted slot becomes the target.
				if (freeIndex < 0) freeIndex = oldestIndex;
			}
			
			//Run garbage collector if needed
			if (minFreeMemory > 0 && Runtime.getRuntime().freeMemory() < minFreeMemory) {
				System.gc();
				Thread.yield();
			}

			//Retry loading after freeing memory
			if (imageArray[freeIndex] == null) try {
				if (id == Resource.IM_AVATARS) {
					if (data == null) return getImage(Resource.IM_PICTURE_FILE);
					else imageArray[freeIndex] = Image.createImage(data, 0, data.length);
				} else
				imageArray[freeIndex] = makeImage(id);
				imageArray[freeIndex] = makeImage(id);
			} catch (Throwable t) {}
		}

        // The key, id and stamp are recorded even if loading failed; a null image there is still
        // treated as free by later lookups.
        imageOptions[freeIndex] = option;
		imageIDs[freeIndex] = id;
		imageAccessTime[freeIndex] = currentTime;
		return imageArray[freeIndex];
	}
	
	/**
	 * Clears only the Image references. Lookups require a non-null image, so the stale ids left
	 * behind never produce a hit.
	 */
	public static void freeImages() {
		if (imageArray != null) {
			for (int i = 0; i < imageArray.length; i++) {
				imageArray[i] = null;
			}
		}
		System.gc();
		Thread.yield();
	}
	
	/**
	 * Draws the text in color2 at four one-pixel offsets, then in color1 on top. drawString takes
	 * its font color from g, so each color uses its own cached font image.
	 */
	public static void drawStringOutlined(Graphics g, String string, int x, int y, int anchor, int font, int color1, int color2) {
		g.setColor(color2);
		drawString(g, string, x - 1, y, anchor, font);
		drawString(g, string, x, y - 1, anchor, font);
		drawString(g, string, x + 1, y, anchor, font);
		drawString(g, string, x, y + 1, anchor, font);
		g.setColor(color1);
		drawString(g, string, x, y, anchor, font);
	}
	
	/**
	 * An 8-pixel track at the right edge, with a thumb covering start to start+num out of total,
	 * scaled into height minus two. Example: height 102, total 50, start 10, num 5 gives a thumb
	 * from y+21 to y+31.
	 */
	public static void drawScrollBar(Graphics g, int y, int height, int start, int num, int total) {
		int x = screenWidth - 8;
		g.setColor(CLR_GRAY);
		g.fillRect(x, y, 8, height);
		y++; height -= 2;
		
		int start1 = y + start*height/total;
		int end1 = y + (start+num)*height/total;

		g.setColor(CLR_DARK_BLUE);
		g.fillRect(x+1, start1, 6, end1-start1);
	}
	
	//Resources are packed in "/a": count, table of sizes, then the data
	public static byte[] getResource(int resIndex) {
		// Reads the pack once. A two-byte little-endian count comes first, then count-1
		// little-endian sizes that are summed into start offsets, and then all bodies read fully
		// into resData.
		if (resTable == null) {
			try {
				DataInputStream dis = new DataInputStream(Application.app.getClass().getResourceAsStream("/a"));
				if (resTable == null) {
					int resNum;
					resNum = (dis.readByte() & 0xFF) + ((dis.readByte() & 0xFF) << 8);
					resTable = new int[resNum];
					resTable[0] = 0;
					for (int i = 1; i < resTable.length; i++) {
						resTable[i] = resTable[i - 1] + (dis.readByte() & 0xFF) + ((dis.readByte() & 0xFF) << 8);
					}
					resData = new byte[resTable[resTable.length - 1] - resTable[0]];
					int k = 0;
					while (k < resData.length) {
						int piece = dis.read(resData, k, resData.length - k);
						if (piece > 0) k += piece;
					}
				}
				dis.close();
			} catch (Throwable t) {
			}
		}
			
		// Valid indexes run up to resTable.length-2. Example: resTable {0,10,25} makes resource 1
		// the bytes 10..24, and index 2 returns null.
		if (resIndex + 1 >= resTable.length) return null;
		// Returns a fresh copy, so callers may modify it without touching resData.
		byte[] retData = new byte[resTable[resIndex + 1] - resTable[resIndex]];
		System.arraycopy(resData, resTable[resIndex], retData, 0, resTable[resIndex + 1] - resTable[resIndex]);
		return retData;
	}
	
	/**
	 * Font ids always go through unpackPng so they can be recolored. Other images are created
	 * straight from a slice of resData once it is loaded, and an empty resource gives null.
	 */
	public static Image makeImage(int id) {
		if (resData == null || (id >= Resource.IM_FONT && id < Resource.IM_FONT + MAX_FONT)) {
			byte[] buffer = null;
			if (id >= Resource.IM_FONT && id < Resource.IM_FONT + MAX_FONT) {
                try {
                    buffer = unpackPng(id);
                } catch (Exception e) {}
            } else {
                buffer = getResource(id);
            }

			if (buffer.length == 0) return null;
			return Image.createImage(buffer, 0, buffer.length);
		} else {
			if (resTable[id + 1] == resTable[id]) return null;
			return Image.createImage(resData, resTable[id], resTable[id + 1] - resTable[id]);
		}
	}
	
	/**
	 * Reads BMP header fields at their standard offsets: data start, width, height, bits per
	 * pixel, image size and color count. Palette entries start at offset 54, after the 14-byte and
	 * 40-byte headers.
	 */
	public static int[] getRGBfromBMP(int id) {
		int pos = 0;
		byte[] bmp = getResource(id);
		int dataOffset = readIntLE(bmp, 10, 4);
		int bmpWidth = readIntLE(bmp, 18, 4);
		int bmpHeight = readIntLE(bmp, 22, 4);
		int bpp = readIntLE(bmp, 28, 2);
		int bmpSize = readIntLE(bmp, 34, 4);
		int colorCount = readIntLE(bmp, 46, 4);
		// A color count of 0 is derived from the gap between the headers and the pixel data, at
		// four bytes per entry.
		if (colorCount == 0) colorCount = (dataOffset - 14 - 40) / 4;
		int[] palette = new int[colorCount];
		if (bpp <= 8) for (int i = 0; i < colorCount; i++) palette[i] = readIntLE(bmp, 54 + i * 4, 4);
		int[] argb = new int[bmpWidth * bmpHeight + 2];
		// Row stride comes from the stored image size, so row padding is included.
		int lineSize = bmpSize / bmpHeight;
		int color = 0;
		
		for (int i = 0; i < bmpHeight; i++) {
			for (int j = 0; j < bmpWidth; j++) {
				color = 0;
				// BMP rows are stored bottom-up, hence bmpHeight-1-i. Three little-endian bytes
				// B,G,R read as 0xRRGGBB.
				if (bpp == 24) color = readIntLE(bmp, dataOffset + (bmpHeight - 1 - i) * lineSize + (j * bpp / 8), bpp / 8);
				else if (bpp == 8) {
					color = bmp[dataOffset + (bmpHeight - 1 - i) * lineSize + j] & 0xFF;
					color = palette[color];
				}
				else if (bpp == 4) {
						// The shift binds before &. An even j masks the high nibble and shifts it
						// down, an odd j takes the low nibble, and j*4/8 is j/2.
						color = bmp[dataOffset + (bmpHeight - 1 - i) * lineSize + (j * bpp / 8)] & 0x0F << (bpp * (1-j % 2));
						color = color >> (bpp * (1 - j % 2));
						color = palette[color];
				}
				//Magenta marks transparent pixels
				if (color == 0x00FF00FF) color = 0;
				else color = 0xFF000000 | color;
				
				argb[pos++] = color;
			}
		}
		bmpLastWidth = bmpWidth;
		bmpLastHeight = bmpHeight;
		return argb;
	}
	
	/**
	 * Assembles bytes low first. Example: bytes 0x10,0x02 give 0x0210 = 528.
	 */
	private static int readIntLE(byte[] array, int offset, int bytes) {
		int r = 0;
		for (int i = 0; i < bytes; i++) {
			r = r + ((array[offset + i] & 0xFF) << (8 * i));
		}
		return r;
	}
	
    /**
     * Each info resource holds first char, last char and height, then one width per char. Glyphs
     * sit left to right in the font image, wrapping to the next row of height fontHeights. This
     * call loads the font image, so the image cache is created here.
     */
    private static void initFonts() {
    	charWidths = new int[MAX_FONT][];
        charOffsetsX = new int[MAX_FONT][];
        charOffsetsY = new int[MAX_FONT][];
    	fontsFirstChar = new int[MAX_FONT];
    	fontsLastChar = new int[MAX_FONT];
    	fontHeights = new int[MAX_FONT];
    	int x = 0, y = 0;
    	byte[] fontData;
        for (int i = 0; i < MAX_FONT; i++) {
        	charWidths[i] = new int[256];
        	charOffsetsX[i] = new int[256];
        	charOffsetsY[i] = new int[256];
        	fontData = getResource(Resource.BIN_FONT_INFO + i);
        	fontsFirstChar[i] = fontData[0] & 0xFF;
        	fontsLastChar[i] = fontData[1] & 0xFF;
        	fontHeights[i] = fontData[2] & 0xFF;
        	int mapWidth = getFrameWidth(Resource.IM_FONT + i);
        	x = 0;
        	y = 0;
        	for (int j = fontsFirstChar[i]; j <= fontsLastChar[i]; j++) {
        		charWidths[i][j] = fontData[3 + j - fontsFirstChar[i]];
            	// Example: a map 100 pixels wide, x=95 and width 8 wraps to x=0 on the next row.
            	if (x + charWidths[i][j] > mapWidth) { x = 0; y += fontHeights[i]; } //newline in image
            	charOffsetsX[i][j] = x;
            	charOffsetsY[i][j] = y;
            	x += charWidths[i][j];
        	}
        }
	}
	
	/**
	 * Same result as drawStringOutlined, drawing the offsets in a different order.
	 */
	public static void outlineString(Graphics g, String text, int x, int y, int anchor, int size, int color1, int color2) {
		g.setColor(color2);
		drawString(g, text, x - 1, y, anchor, size);
		drawString(g, text, x + 1, y, anchor, size);
		drawString(g, text, x, y - 1, anchor, size);
		drawString(g, text, x, y + 1, anchor, size);
		g.setColor(color1);
		drawString(g, text, x, y, anchor, size);
	}
	
	/**
	 * Takes the font color from g, so getImage returns a font image recolored to it. Each glyph is
	 * drawn by clipping to its cell, intersected with the caller's clip, and shifting the whole
	 * font image so the glyph's offset lands at x,y.
	 */
	public static void drawString(Graphics g, String text, int x, int y, int anchor, int fontNum) {
		if (fontNum >= MAX_FONT) fontNum = SIZE_MICRO;
		
		int cx, cy, cw, ch;
		
		fontColor = g.getColor() & 0x00FFFFFF;
		// Example: a 50-pixel string centred at x=120 starts at x=95.
		if ((anchor & Graphics.HCENTER) != 0) x -= stringWidth(text, fontNum) / 2;
		else if ((anchor & Graphics.RIGHT) != 0) x -= stringWidth(text, fontNum);
		if ((anchor & Graphics.VCENTER) != 0) y -= fontHeights[fontNum] / 2;
		else if ((anchor & Graphics.BOTTOM) != 0) y -= fontHeights[fontNum];
		else if ((anchor & Graphics.BASELINE) != 0) y -= fontAscend[fontNum];
		
		cx = g.getClipX(); cy = g.getClipY(); cw = g.getClipWidth(); ch = g.getClipHeight();
		Image fontImage = getImage(Resource.IM_FONT + fontNum);
		int letterIndex;
		for (int i = 0; i < text.length() && x < screenWidth; i++) {
			letterIndex = getCharNumber(text.charAt(i), fontNum);
			// Characters without a glyph, or with zero width, are skipped and advance nothing.
			if (letterIndex < 0) continue; //Skip out-of-bounds letters
			if (charWidths[fontNum][letterIndex] == 0) continue;
			
			g.setClip(x, y, charWidths[fontNum][letterIndex], fontHeights[fontNum]);
			g.clipRect(cx, cy, cw, ch);
			g.drawImage(fontImage, x - charOffsetsX[fontNum][letterIndex], y - charOffsetsY[fontNum][letterIndex], Graphics.TOP | Graphics.LEFT);
			x += charWidths[fontNum][letterIndex] + spaceBetweenChars[fontNum];
		}
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Example: three glyphs 5 pixels wide with spacing 1 measure 5+5+5+2 = 17.
	 */
	public static int stringWidth(String string, int font) {
		if (font >= MAX_FONT) font = SIZE_MICRO;
		int width = 0;
		for (int i = 0; i < string.length(); i++) {
			width += charWidth(string.charAt(i), font);
		}
		return width + spaceBetweenChars[font] * Math.max(0, string.length() - 1);
	}
	
	public static int charWidth(char c, int font) {
		if (font >= MAX_FONT) font = SIZE_MICRO;
		int letter = getCharNumber(c, font);
		return letter < 0? 0 : charWidths[font][letter];
	}
	
    /**
     * Codes below 128 map to themselves. U+0410..U+044F map to 192..255, so U+0411 gives 193.
     * specialChars map to 128 onward, other codes below 192 stay as they are, and anything else
     * gives -1.
     */
    public static int getCharNumber(int code, int fontNum) {
        if (fontNum >= MAX_FONT) fontNum = SIZE_MICRO;
		if (code < 128) return code;
		if (code >= 0x0410 && code <= 0x044F) return 192 + (code - 0x0410);
		int i = 0;
		while (i < specialChars.length && code != specialChars[i]) i++;
		if (i < specialChars.length) return 128 + i;
		return code < 192? code : -1;
	}
    
	/**
	 * Neither getter checks fontNum against MAX_FONT.
	 */
	public static int getFontHeight(int fontNum) {
		return fontHeights[fontNum];
	}
	
	public static int getFontAscend(int fontNum) {
		return fontAscend[fontNum];
	}
	
	//Recolor palette entries without a red component to the current font color
	private static byte[] getFontData(int id) {
		// getResource returns a copy, so the recoloring here does not change resData.
		byte[] fontData = getResource(id);
		// Layout: depth, width, height, palette length, then two bytes per entry holding 4-bit
		// alpha, red, green and blue.
		int paletteLen = 0xFF & fontData[3];		
		// Takes the top nibble of each 8-bit channel; for example, 0xFFFFFF gives 0xF, 0xF, 0xF.
		int fr = (fontColor >> 20) & 0x0F;
		int fg = (fontColor >> 12) & 0x0F;
		int fb = (fontColor >> 4) & 0x0F;
		int fa, pr, pg, pb;
		for (int i = 0; i < paletteLen; i++) {
			// Entries with alpha 0 are left alone; visible entries with red 0 take the font color
			// and keep their alpha.
			if ((fontData[4 + 2 * i] & 0xF0) != 0) {
				fa = (fontData[4 + 2 * i] & 0xF0) >> 4;
				pr = fontData[4 + 2 * i] & 0x0F;
				pg = (fontData[4 + 2 * i + 1] & 0xF0) >> 4;
				pb = fontData[4 + 2 * i + 1] & 0x0F;
				if (pr == 0) {
					pr = fr; pg = fg; pb = fb;
				}
				fontData[4 + 2 * i] = (byte)(fa << 4 | pr);
				fontData[4 + 2 * i + 1] = (byte)(pg << 4 | pb);
			}
		}
		return fontData;
	}
	
	// PNG-specific methods
    static byte[] createImageData(int width, int height, int bd, byte[] idat, int idat_offset, int idat_len, byte[] b, int b_offset, int[] palette, int transparentColor, int alpha) throws IOException {
        int transpIndexPlus1 = 0;
        // An idat_len of -1 means everything from idat_offset to the end of the array.
        if (idat_len == -1) idat_len = idat.length - idat_offset;   // Use whole buffer
		for (int i = 0; i != palette.length; i += 2) transpIndexPlus1 += palette[i + 1];

        ByteArrayOutputStream baos = null;
        DataOutputStream dos = new DataOutputStream(baos = new ByteArrayOutputStream());

		int i, j, p;
        // Called only to reset the shared CRC state before the first chunk.
        crc_getValue();

        dos.write(PNG_HEADER);
        // width & height & color depth & color mode
        dos.writeInt(13);           // size
        dos.write(IHDR);
        crc_update(IHDR);
        dos.writeInt(width); crc_updateInt(width);
        dos.writeInt(height); crc_updateInt(height);
        dos.writeByte(bd); crc_updateByte(bd);
        dos.writeByte(3);       // Color mode
										crc_updateByte(3);
        dos.writeByte(0);       // compression mode (0 - deflate)
										crc_updateByte(0);
        dos.writeByte(0);       // filter mode (0 - standard)
										crc_updateByte(0);
        dos.writeByte(0);       // non-interlaced
										crc_updateByte(0);
        // Each crc_getValue call both finishes the current chunk's CRC and resets it for the next
        // chunk.
        dos.writeInt(crc_getValue());

		// colors
        byte r4, g4, b4, r8, g8, b8;
		dos.writeInt(transpIndexPlus1 * 3);       // size
		dos.write(PLTE);
        crc_update(PLTE);
		for (j = 0; j != palette.length; j += 2) {
			for (i = palette[j]; i != palette[j] + palette[j + 1]; i++) {
				// Builds the 16-bit entry: bits 12-15 alpha, 8-11 red, 4-7 green, 0-3 blue.
				p = 65280 & (b[b_offset + 2 * i] << 8) | 255 & (b[b_offset + 2 * i + 1]);
		        b4 = (byte)(p & 0x0F);
		        g4 = (byte)((p >> 4) & 0x0F);
		        r4 = (byte)((p >> 8) & 0x0F);
		        // Repeating the nibble expands 4 bits to 8; for example, 0xA becomes 0xAA.
		        b8 = (byte)(b4 | (b4 << 4));
		        g8 = (byte)(g4 | (g4 << 4));
		        r8 = (byte)(r4 | (r4 << 4));
				dos.writeByte(r8); crc_updateByte(r8);
				dos.writeByte(g8); crc_updateByte(g8);
				dos.writeByte(b8); crc_updateByte(b8);
			}
		}
        dos.writeInt(crc_getValue());
		
		// transparency
			if (transparentColor >= 0 && alpha == 0xFF) {
				dos.writeInt(1);       // size
				dos.write(tRNS);
				crc_update(tRNS);
				dos.writeByte(transparentColor);
				crc_updateByte(transparentColor);
				dos.writeInt(crc_getValue());
			} else if (transparentColor >= 0 && alpha != 0xFF) {
				dos.writeInt(transpIndexPlus1);       // size
				dos.write(tRNS);
				crc_update(tRNS);
				for (i = 0; i != transpIndexPlus1; i++) {
					if (i != transparentColor) { dos.write(alpha); crc_updateByte(alpha); }
					else { dos.write(0); crc_updateByte(0); }
				}
				dos.writeInt(crc_getValue());
			} else if (transparentColor == TRANSP_BY_PALETTE) {
				dos.writeInt(transpIndexPlus1);       // size
				dos.write(tRNS);
				crc_update(tRNS);
				for (j = 0; j != palette.length; j += 2) {
					for (i = palette[j]; i != palette[j] + palette[j + 1]; i++) {
						p = 65280 & (b[b_offset + 2 * i] << 8) | 255 & (b[b_offset + 2 * i + 1]);
						g8 = (byte)(0x0F & (p >> 12));
						b8 = (byte)(g8 | (g8 << 4)); dos.writeByte(b8); crc_updateByte(b8);
					}
				}
				dos.writeInt(crc_getValue());
			}

		// image data
        dos.writeInt(idat_len);
        dos.write(IDAT);
        crc_update(IDAT);

        dos.write(idat, idat_offset, idat_len);
        crc_update(idat, idat_offset, idat_len);
        dos.writeInt(crc_getValue());

        // end of data
        dos.writeInt(0);
        dos.write(IEND);
        crc_update(IEND);
        dos.writeInt(crc_getValue());
        dos.close();

        return baos.toByteArray();
    }
    
    /**
     * Fonts are recolored first. Data that already begins with the full PNG signature is returned
     * unchanged; otherwise the compact header is turned into a PNG. Width and height are single
     * bytes, so they can be at most 255.
     */
    static byte[] unpackPng(int id) throws IOException {
        byte[] fontData;
        if (id >= Resource.IM_FONT && id < Resource.IM_FONT + MAX_FONT) fontData = getFontData(id);
        else fontData = getResource(id);
        
		int pngHeaderSize = 0;
		while (pngHeaderSize < fontData.length && pngHeaderSize < BaseClass.PNG_HEADER.length && fontData[pngHeaderSize] == BaseClass.PNG_HEADER[pngHeaderSize]) pngHeaderSize++;
        if (pngHeaderSize >= BaseClass.PNG_HEADER.length)
			return fontData;
                       
        byte bd = fontData[0];               // Color depth
        int width = 0xFF & fontData[1];      // Width
        int height = 0xFF & fontData[2];     // Height
        int paletteLen = 0xFF & fontData[3]; // Number of colors in palette
		// The compressed image data starts right after the palette; for example, three entries put
		// it at offset 10.
		return createImageData(width, height, bd, fontData, 4 + 2 * paletteLen, -1, fontData, 4, new int[] {0, paletteLen}, BaseClass.TRANSP_BY_PALETTE, 255);
    }

    // crc calculation for png generation
    static int crc_getValue() {
        int c = ~crc_crc;
        crc_crc = 0xFFFFFFFF;
        return c;
    }

    static void crc_updateByte(int a) {
		// The table index is the low byte of crc XOR input. The mask keeps the right shift
		// unsigned, and the sign extension from (byte)a only reaches bits the & 0xFF drops.
		crc_crc = crc_table[(crc_crc ^ (byte)a) & 0xFF] ^ ((crc_crc >> 8) & 0xFFFFFF);
    }

    static void crc_update(byte[] b) { crc_update(b, 0, b.length); }
    static void crc_update(byte[] b, int from, int len) {
        for (int x = 0; x < len; x++)crc_updateByte(b[x + from]);
    }

    /**
     * Feeds the four bytes high first, matching the order DataOutputStream.writeInt writes them.
     */
    static void crc_updateInt(int i) {
        crc_updateByte((byte)(i >> 24)); crc_updateByte((byte)(i >> 16));
        crc_updateByte((byte)(i >> 8)); crc_updateByte((byte)(i));
    }
    
    public static void loadSounds() {
    }
    
    public static void playSound(int soundNum) {
	}
	
	public static void prefetchSound(int soundNum) {
	}
	
	public static void stopSounds() {
	}
	
	/**
	 * Splits at '\n', then word-wraps each piece to width pixels. Breaks go at a space, or else
	 * after '-', '.' or '@', or else wherever the text stops fitting. Returns null for an empty
	 * string.
	 */
	public static String[] getStringArray(String string, int width, int fontNum) {
		
		char[] breakChars = {'-','.', '@'};
		
		int endIndex;
		String[] stringArray = null;
		for (int i = 0; i < string.length();) {
			endIndex = string.indexOf('\n', i);
			// Without a newline the segment runs to the last character.
			if (endIndex < 0) endIndex = string.length() - 1;
			
			//Line too wide
			if (stringWidth(string.substring(i, endIndex + 1), fontNum) > width) {
				//Find the first space at which the line no longer fits
				int spaceIndex = i;
				// Steps from space to space while the text up to that space still fits.
				while (spaceIndex >= 0 && stringWidth(string.substring(i, spaceIndex + 1), fontNum) <= width) {
					spaceIndex = string.indexOf(' ', spaceIndex + 1);
				}
				
				//Break at the last space before it
				if (spaceIndex < 0) endIndex = string.lastIndexOf(' ');
				else endIndex = string.lastIndexOf(' ', spaceIndex - 1);
				
				//No usable space: break after a punctuation character if one fits
				if (endIndex <= i) {
					int lastBreak = -1;
					
					// Grows the segment while two more characters fit, remembering the last break
					// character seen.
					endIndex = i + 1;
					while (stringWidth(string.substring(i, endIndex + 2), fontNum) <= width) {
						for (int j = 0; j < breakChars.length; j++)
							if (string.charAt(endIndex) == breakChars[j]) lastBreak = endIndex;
						endIndex++;
					}
					if (lastBreak > 0) endIndex = lastBreak;
				}
			}

			// The newline itself is left out of the line; '\r' becomes a space before trimming.
			if (string.charAt(endIndex) == '\n') stringArray = addToArray(stringArray, string.substring(i, endIndex).replace('\r', ' ').trim());
			else stringArray = addToArray(stringArray, string.substring(i, endIndex + 1).replace('\r', ' ').trim());
			
			// The next line starts after the break character, so a space at a wrap point is
			// consumed.
			i = endIndex + 1;
		}
		
		return stringArray;
	}
	
	public static String replaceParameter(String string, String parameter, int value) {
		return replaceParameter(string, parameter, Integer.toString(value));
	}
	
	/**
	 * Replaces every occurrence, continuing after the inserted text so it is never rescanned.
	 * Example: "a<1>b<1>" with "<1>" replaced by "x" gives "axbx".
	 */
	public static String replaceParameter(String string, String oldValue, String newValue) {
		int parPos = 0;
		while (parPos >= 0 && parPos < string.length()) {
			parPos = string.indexOf(oldValue, parPos);
			if (parPos >= 0) {
				string = string.substring(0, parPos) + newValue + string.substring(parPos + oldValue.length());
				parPos += newValue.length();
			}
		}
		return string;
	}
	
	/**
	 * The login screen uses the full caption height. Otherwise a landscape screen (width at least
	 * height) uses the icon height plus 2, and a portrait one the caption height minus 7.
	 */
	public static int captionH() {
		if (gameState == STATE_LOGIN) return getFrameHeight(Resource.IM_CAPTION);
		return screenWidth >= screenHeight? getFrameHeight(Resource.IM_CAPTION_ICON) + 2: getFrameHeight(Resource.IM_CAPTION) - 7;
	}

	public static int getImage(String image) {
		return getImage(image, true);
	}
	
	/**
	 * Text not starting with "http" is read as a resource id, falling back to the placeholder. A
	 * URL already in the cache is selected through imageURL; otherwise a download may start and
	 * the placeholder is returned. The image cache must exist, so load must already have run.
	 */
	public static int getImage(String image, boolean download) {
		
		//Local image
		if (!image.startsWith("http")) {
			try {
				return Integer.parseInt(image);
			} catch (Exception e) {
				return Resource.IM_PICTURE_FILE;
			}
		}
		for (int i = 0; i < BaseClass.imageIDs.length; i++) {
			if (BaseClass.imageIDs[i] == Resource.IM_AVATARS && BaseClass.imageArray[i] != null) {
				if (image.equals(BaseClass.imageOptions[i])) {
					BaseClass.imageURL = image;
					return Resource.IM_AVATARS;
				}
			}
		}
		
		//Not cached yet: request the download and show a placeholder
		if (download && BaseClass.data[DATA_LOAD_AVATARS] == 0) Connect.start(Connect.MODE_GET_PHOTO, 2, image);
		return Resource.IM_PICTURE_FILE;
	}

	public static void drawCaption(Graphics g, String title) {
		// The login caption shows the logo centred; other states show the icon and a title.
		if (gameState == STATE_LOGIN) {
			drawTiled(g, Resource.IM_CAPTION, 0, 0, screenWidth);
			drawFrame(g, Resource.IM_LOGO, screenWidth / 2, getFrameHeight(Resource.IM_CAPTION) / 2, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}
		drawTiled(g, Resource.IM_CAPTION, 0, BaseClass.captionH() - getFrameHeight(Resource.IM_CAPTION), screenWidth);
		drawFrame(g, Resource.IM_CAPTION_ICON, 20, BaseClass.captionH() / 2, Graphics.LEFT | Graphics.VCENTER);
		g.setColor(0xFFFFFF);
		// The title is cut with "..." to fit the width to the right of the icon.
		if (title != null) BaseClass.drawStringFit(g, title, 40, (BaseClass.captionH() - getFontHeight(SIZE_BIG)) / 2, Graphics.TOP | Graphics.LEFT, SIZE_BIG, screenWidth - 40);
	}
	
	//Fit the string into width. Number of characters that fit is returned
	public static int fitWidth(String s, int width, int fontNum) {
		// len is added only after the check, so the loop stops one character past the fit and i--
		// drops it. Example: 5-pixel glyphs, spacing 1 and width 12 give 2. A newline ends the
		// count and is included in it.
		if (fontNum >= MAX_FONT) fontNum = SIZE_MICRO;
		int len = 0;
		int i = 0;
		for (; i < s.length()
		&& len <= width;
		len += charWidth(s.charAt(i), fontNum)
			+ (i > 0? spaceBetweenChars[fontNum] : 0),
		i++)
			if (s.charAt(i) == '\n') {
				i++;
				break;
			}
		if (len > width) i--;
		return i;
	}
	
	public static void drawStringFit(Graphics g, String s, int x, int y, int anchor, int fontNum, int width) {
		// Reserves room for "..." so the cut text plus the ellipsis stays inside width.
		width--;
		if (stringWidth(s, fontNum) > width) {
			int len = fitWidth(s, width - (stringWidth("...", fontNum) - 1), fontNum);
			s = s.substring(0, len) + "...";
		}
		drawString(g, s, x, y, anchor, fontNum);
	}
	
	/**
	 * Clears pending keys, then hands the URL to the platform. It returns true when no exit is
	 * needed; when the platform requires the app to exit first, it sets STATE_EXIT and returns
	 * false. It also returns false on an exception.
	 */
	public static boolean browseToURL(String url) {
		try {
			key = 0;
			keyPress = 0;
			if (!Application.app.platformRequest(url)) return true;
			nextGameState = STATE_EXIT;
		} catch (Exception e) {}
		return false;
	}
	
	/**
	 * Named actions start requests or move through the screen history; any other value is taken as
	 * a state id and stored in nextGameState.
	 */
	public static void processAction(int act) {
		switch (act) {
			// Updates only the in-memory data array; the record store changes when saveData runs.
			// A null name means a plain login, and otherwise registration continues after going
			// back one screen.
			case ACTION_SAVE_LOGIN: {
				saveNameToData(login, DATA_NAME);
				saveNameToData(password, DATA_PASS);
				if (name == null) Connect.start(Connect.MODE_UPDATE);
				else {
					processAction(ACTION_HISTORY_BACK);
					Connect.start(Connect.MODE_REGISTER);
				}
				break;
			}
			
			case ACTION_DONT_SAVE_LOGIN: {
				saveNameToData("", DATA_NAME);
				saveNameToData("", DATA_PASS);
				if (name == null) Connect.start(Connect.MODE_UPDATE);
				else {
					processAction(ACTION_HISTORY_BACK);
					Connect.start(Connect.MODE_REGISTER);
				}
				break;
			}
				
			// Both browse actions open a fixed web page and leave state changes to browseToURL.
			case ACTION_BROWSE_REGISTER: {
				browseToURL("http://odnoklassniki.ru/dk?st.cmd=anonymRegistrationEdit&nomr=on&client=YOUR_CLIENT_ID");
				break;
			}
				
			case ACTION_BROWSE_FORGOT_PASSWORD: {
				browseToURL("http://odnoklassniki.ru/dk?st.cmd=anonymPasswordRecovery&nomr=on&client=YOUR_CLIENT_ID");
				break;
			}
				
			case ACTION_EXIT_INSTALL: {
				// The install URL comes from the application property named by
				// Connect.updateParam; the exit state is set regardless of the browse result.
				browseToURL(Application.app.getAppProperty(Connect.updateParam));
				BaseClass.nextGameState = STATE_EXIT;
				break;
			}
			
			//Back to the previous screen
			case ACTION_HISTORY_BACK: {
				// Pops one screen from the history stack and restores that screen's saved state;
				// at level 0 nothing changes.
				if (GameScreen.historyLevel > 0) {
					GameScreen.releaseKeys();
					GameScreen.history[GameScreen.historyLevel] = null;
					GameScreen.historyLevel--;
					GameScreen.currentScreen = GameScreen.history[GameScreen.historyLevel];
					gameState = GameScreen.currentScreen.savedState;
				}
				break;
			}
			
			//Back to the first screen
			case ACTION_HISTORY_WALL: {
				// Clears every level above the first and returns to it.
				if (GameScreen.historyLevel > 0) {
					GameScreen.releaseKeys();
					for (int i = 1; i <= GameScreen.historyLevel; i++) {
						GameScreen.history[i] = null;
					}
					GameScreen.historyLevel = 0;
					GameScreen.currentScreen = GameScreen.history[GameScreen.historyLevel];
					gameState = GameScreen.currentScreen.savedState;
				}
				break;
			}
				
			case ACTION_CONNECT_LOGIN: {
				Connect.start(Connect.MODE_UPDATE);
				break;
			}
				
			case ACTION_CONNECT_SET_STATUS: {
				Connect.start(Connect.MODE_SET_STATUS);
				break;
			}
				
			case ACTION_CONNECT_REFRESH: {
				GameScreen.currentScreen.stateNeedsUpdate = true;
				break;
			}
			
			case ACTION_CONNECT_MESSAGES: {
				Connect.start(Connect.MODE_GET_MESSAGES);
				break;
			}
				
			//Delete the selected message
			case ACTION_CONNECT_DELETE_MSG: {
				// Goes back first, so the current screen is the message list, then deletes the
				// selected item both on the server side request and in the list.
				processAction(ACTION_HISTORY_BACK);
				ScreenList list = (ScreenList)BaseClass.screen.currentScreen;
				Connect.start(Connect.MODE_DELETE_MSG, 1, ((ItemMessage)list.items[list.selected]).id);
				list.delete(list.selected);
				list.manageExtraItems();
				break;
			}
			
			case ACTION_CONNECT_FRIENDS: {
				Connect.start(Connect.MODE_FRIENDS, 0, ((ScreenList)screen.currentScreen).param);
				break;
			}
				
			case ACTION_CONNECT_MY_FRIENDS: {
				Connect.start(Connect.MODE_FRIENDS, 0, userID);
				break;
			}
				
			case ACTION_CONNECT_DIALOGS: {
				Connect.start(Connect.MODE_DIALOGS);
				break;
			}
				
			case ACTION_CONNECT_NEWS: {
				Connect.start(Connect.MODE_NEWS);
				break;
			}

			case ACTION_CONNECT_MENU_PHOTOS: {
				// messageTo takes the viewed list's parameter; the own-photos action sets it to
				// null.
				messageTo = ((ScreenList)screen.currentScreen).param;
				BaseClass.nextGameState = STATE_MENU_PHOTOS;
				break;
			}

			case ACTION_CONNECT_MY_MENU_PHOTOS: {
				messageTo = null;
				BaseClass.nextGameState = STATE_MENU_PHOTOS;
				break;
			}

			case ACTION_CONNECT_PREVIEW_PHOTOS: {
				// A null list parameter means the user's own id; the suffix is passed to Connect
				// unchanged.
				Connect.start(Connect.MODE_PHOTOS, 0, (((ScreenList)screen.currentScreen).param == null? userID : ((ScreenList)screen.currentScreen).param) + "|-1");
				break;
			}
			
			case ACTION_CONNECT_PREVIEW_PHOTO_TAGS: {
				Connect.start(Connect.MODE_PHOTOS, 0, (((ScreenList)screen.currentScreen).param == null? userID : ((ScreenList)screen.currentScreen).param) + "|-2");
				break;
			}
			
			case ACTION_CONNECT_ALBUMS: {
				Connect.start(Connect.MODE_ALBUMS, 0, ((ScreenList)screen.currentScreen).param);
				break;
			}
			
			//Remove the selected friend
			case ACTION_CONNECT_DELETE_FRIEND: {
				// After going back, removes the selected uid locally and starts the delete
				// request. The list row is removed only on the user's own friends list.
				processAction(ACTION_HISTORY_BACK);
				ScreenList list = (ScreenList)BaseClass.screen.currentScreen;
				myFriends.removeElement(((ItemUser)list.items[list.selected]).user.uid);
				Connect.start(Connect.MODE_DELETE_FRIEND, 1, ((ItemUser)list.items[list.selected]).user.uid);
				if (gameState == STATE_FRIENDS && (list.param == null || list.param.equals(userID))) {
					list.delete(list.selected);
				}
				break;
			}
			
			case ACTION_CONNECT_ADD_ALBUM: {
				Connect.start(Connect.MODE_ADD_ALBUM);
				break;
			}
			
			case ACTION_CONNECT_FRIEND_REQUESTS: {
				Connect.start(Connect.MODE_FRIENDS_REQUESTS);
				break;
			}
			
			//Enter and send a text for the current screen's parameter
			case ACTION_SEND_MSG: {
				String s = null;
				// For a "uid=" parameter, the prompt is built by replacing "<1>" with the user's
				// name. Empty input sends nothing; otherwise the message goes out as "param|text".
				if (((ScreenList)screen.currentScreen).param.startsWith("uid=")) {
					User user = (User)users.get(((ScreenList)screen.currentScreen).param.substring(4));
					s = replaceParameter(getString(Text_ID.MsgCaption), "<1>", user.name + " " + user.surname);
				}
				s = TextEditor.inputString(s, null, 0);
				if (s != null && s.length() > 0) Connect.start(Connect.MODE_SEND_MESSAGE, 1, ((ScreenList)screen.currentScreen).param + "|" + s);
				break;
			}
			
			case ACTION_SEND_PHOTO: {
				BaseClass.nextGameState = STATE_LIST_FILES;
				break;
			}
				
			//Login with the entered credentials
			case ACTION_PRESSED_LOGIN: {
				// Fields 0 and 1 are login and password; empty values are ignored. New credentials
				// lead to the save prompt, and stored ones connect directly.
				ScreenList list = (ScreenList)BaseClass.screen.currentScreen;
				login = ((ItemEdit)list.items[0]).post;
				password = ((ItemEdit)list.items[1]).post;
				if (login.length() <= 0 || password.length() <= 0) break;
				if (!login.equals(getNameFromData(DATA_NAME)) || !password.equals(getNameFromData(DATA_PASS))) {
					BaseClass.nextGameState = STATE_ASK_SAVE_LOGIN;
					break;
				}
				Connect.start(Connect.MODE_UPDATE);
				break;
			}
			
			//Registration form: all fields must be filled and passwords must match
			case ACTION_PRESSED_REGISTER: {
				ScreenList l = (ScreenList)BaseClass.screen.currentScreen;
				// Stops at the first empty field of the five, selecting it when not in touch mode.
				// When all are filled, the two password fields must match; on a mismatch both are
				// cleared.
				for (int i = 0; i < 5; i++) {
					if (((ItemEdit)l.items[i]).post == null || ((ItemEdit)l.items[i]).post.length() == 0) {
						if (!touchMode) l.setSelected(i);
						break;
					}
					if (i == 4) {
						if (!((ItemEdit)l.items[1]).post.equals(((ItemEdit)l.items[2]).post)) {
							((ItemEdit)l.items[1]).post = ""; ((ItemEdit)l.items[1]).parseMessage();
							((ItemEdit)l.items[2]).post = ""; ((ItemEdit)l.items[2]).parseMessage();
							if (!touchMode) l.setSelected(1);
							break;
						}
						login = ((ItemEdit)l.items[0]).post;
						password = ((ItemEdit)l.items[1]).post;
						name = ((ItemEdit)l.items[3]).post;
						surname = ((ItemEdit)l.items[4]).post;
						BaseClass.nextGameState = STATE_ASK_SAVE_LOGIN;
					}
				}
				break;
			}
			
			case ACTION_PRESSED_CONFIRM_REGISTER: {
				ScreenList l = (ScreenList)BaseClass.screen.currentScreen;
				login = ((ItemEdit)l.items[0]).post;
				password = ((ItemEdit)l.items[1]).post;
				Connect.start(Connect.MODE_CONFIRM_REGISTRATION, 0, ((ItemEdit)l.items[2]).post);
				break;
			}

			// Example: passing a state constant as act simply switches to that state.
			default: BaseClass.nextGameState = act;
		}
	}
	
	/**
	 * The month is 1-based and zero-padded, while day, hour, minute and second are not padded;
	 * month index 2 and minute 5 give "-03-" and ":5".
	 */
	public static String getTimeStamp() {
		Calendar cld = Calendar.getInstance();
		cld.setTime(new Date(System.currentTimeMillis()));
		return cld.get(Calendar.YEAR) + "-" + (cld.get(Calendar.MONTH) >= 9? "" : "0") + (cld.get(Calendar.MONTH) + 1) + "-" + cld.get(Calendar.DAY_OF_MONTH) + " " +
		cld.get(Calendar.HOUR_OF_DAY) + ":" + cld.get(Calendar.MINUTE) + ":" + cld.get(Calendar.SECOND);
	}
	
	/**
	 * Another year gives "day month year". Otherwise the date is the Today text, or "day month"
	 * for other days, followed by the At text and the hour with a two-digit minute.
	 */
	public static String timeToString(long timestamp) {
		Calendar cld = Calendar.getInstance();
		cld.setTime(new Date(timestamp));
		if (year != cld.get(Calendar.YEAR)) return cld.get(Calendar.DAY_OF_MONTH) + " " + getString(Text_ID.MonthNames + cld.get(Calendar.MONTH)) + " " + cld.get(Calendar.YEAR); 
		
		return (((month == cld.get(Calendar.MONTH) && day == cld.get(Calendar.DAY_OF_MONTH))? getString(Text_ID.Today) : cld.get(Calendar.DAY_OF_MONTH) + " " + getString(Text_ID.MonthNames + cld.get(Calendar.MONTH))) + " " +
			getString(Text_ID.At) + " " + cld.get(Calendar.HOUR_OF_DAY) + ":" + ((cld.get(Calendar.MINUTE) >= 10)? ("" + cld.get(Calendar.MINUTE)) : ("0" + cld.get(Calendar.MINUTE))));
	}
	
	/**
	 * Lowercases, then replaces each Latin form in the table with its Cyrillic letter in table
	 * order. Longer forms such as "shch" come before "sh" and "ch", and when forms repeat, as "e"
	 * does, the first entry wins.
	 */
	public static String transliterate(String text) {
		String[] chars = {"щ", "shch", "ю", "yu", "я", "ya", "ц", "ts", "ч", "ch", "ш", "sh", "а", "a", "б", "b", "в", "v", "г", "g", "д", "d", "е", "e",
		"ё", "e", "ж", "zh", "з", "z", "и", "i", "й", "y", "к", "k", "л", "l", "м", "m", "н", "n", "о", "o", "п", "p", "р", "r", "с", "s", "т", "t",
		"у", "u", "ф", "f", "х", "h", "ъ", "\"", "ы", "y", "ь", "'", "э", "e"};
		text = text.toLowerCase();
		for (int i = 0; i < chars.length; i += 2) text = replaceParameter(text, chars[i + 1], chars[i]);
		return text;
	}
	
	/**
	 * Any Cyrillic capital still present after String.toLowerCase is shifted to its small letter;
	 * for example, U+0411 becomes U+0431.
	 */
	static String toLowerCase(String s) {
		String lc = s.toLowerCase();
		for (int i = 0; i < lc.length(); i++) {
			if (lc.charAt(i) >= 0x0410 && lc.charAt(i) <= 0x042F) lc = lc.substring(0, i) + (char)(lc.charAt(i) - 0x0410 + 'а') + lc.substring(i + 1);
		}
		return lc;
	}
}
