/*
 * Holds shared static state and helpers for a small-screen UI. It loads a packed resource archive,
 * a string table and three bitmap fonts, keeps images in a least-recently-used cache, and draws
 * tiled frames and clipped bitmap text. initialize must run first: it reads the persisted settings
 * record, builds font metrics, loads strings and restores the stored login. Font sheets are
 * palette images tinted to the current drawing color: drawText records the color, the image cache
 * keys sheets by it, and loadPaletteResource with encodePng rebuild each sheet through one shared
 * CRC register. handleCommand turns command codes into screen-stack changes, VkApi requests or a
 * new nextScreen value.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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
 * Instances carry a screen id, an update flag and empty lifecycle hooks; all other state and
 * helpers are static and shared.
 */
public class UiResources {

    /**
     * Id of the screen now shown; handleCommand copies it from the active screen's screenId after
     * a pop, and drawFrame and captionH pick their layout by whether it equals 2.
     */
    public static int screenType;
    public int screenId;
    public boolean stateNeedsUpdate = false;
    /**
     * Screen requested for the next transition; handleCommand sets it for codes it has no case for
     * and in several fixed cases, and openUrl sets it to 3.
     */
    public static int nextScreen;
    /**
     * Allocated at 1814 bytes in initialize; byte 0 gates URL image requests in parseIdOrCache,
     * and string slots of 452 bytes start at 5 and 457.
     */
    public static byte[] recordBuffer; // Is written and read directly!
    public static int ticksCounter;

    /**
     * Right-hand limit for drawText's loop and the right edge used by drawProgressBar and
     * drawFrame.
     */
    public static int screenWidth = 240;
    public static int screenHeight;

    public static String swEmpty = "";
    public static int key;
    public static int keyPress;
    public static int fullScreenHeight = 0;
    public static int keyCode;
    public static int leftPresses;
    public static int rightPresses;
    public static boolean firePressed;

    public static boolean leftPressed;
    public static boolean rightPressed;

    public static int mouseX;
    public static int mouseY;
    public static int lastMouseX;
    public static int lastMouseY;
    public static int initialMouseX;
    public static int initialMouseY;
    public static boolean mousePressed;
    public static boolean mouseIsPressed;
    public static boolean mouseReleased;
    /**
     * Stamp written into imageCacheTimes on each cache hit and store; eviction drops the smallest
     * stamp, so least-recently-used order depends on this value advancing.
     */
    public static long currentTime;

    public static MainCanvas currentScreen;
    public static String[] strings;

    /**
     * Labels of the two soft commands, replaced by setCommands.
     */
    public static String[] currentLabels = new String[2];
    /**
     * Cache key that getOption returns for id 200, so parseIdOrCache sets it before getImage(200)
     * can find a downloaded image.
     */
    static String lastImageUrl;
    /**
     * Parallel cache arrays of 200 slots, created on the first getImageWithData call: image, id,
     * last-use stamp and option key per slot; a slot with a null image counts as free.
     */
    protected static Image[] imageCache;
    protected static int[] imageCacheIds;
    private static long[] imageCacheTimes;
    private static Object[] imageCacheKeys;
    public static int imageCacheCount;

    /**
     * Resource n spans resourceData from resourceOffsets[n] up to resourceOffsets[n + 1]; both
     * arrays are filled once by readResource.
     */
    public static int[] resourceOffsets;
    public static byte[] resourceData;

    /**
     * Per-font metrics for fonts 0 to 2, filled by initFonts: covered code range, glyph widths,
     * glyph positions in the sheet image and row height, indexed by mapped character code.
     */
    private static int[] fontFirstChar;
    private static int[] fontLastChar;
    private static int[][] fontCharWidths;
    private static int[][] fontCharX;
    private static int[][] fontCharY;
    private static int[] fontLineHeight;
    /**
     * Distance from a line's top to its baseline, used when drawText gets anchor bit 64.
     */
    private static int[] fontBaseline = {6, 19, 21};
    /**
     * Pixels between adjacent glyphs: drawText adds it after each drawn glyph, and getTextWidth
     * counts it length minus one times.
     */
    public static int[] fontSpacing = {1, 1, 1};
    /**
     * RGB of the latest drawText call, used both as the tint for font sheets and as their cache
     * key.
     */
    private static int currentColor;
    /**
     * Code points outside the contiguous range that mapChar sends to glyph slots 128 upward, in
     * listed order.
     */
    public static int[] unicodeMap = {1025, 1105};

    static final byte[] pngSignature = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};
    static final byte[] pngIhdr = {73, 72, 68, 82};
    static final byte[] pngPlte = {80, 76, 84, 69};
    static final byte[] pngIdat = {73, 68, 65, 84};
    static final byte[] pngIend = {73, 69, 78, 68};
    static final byte[] pngTrns = {116, 82, 78, 83};
    /**
     * Running checksum register shared by every crc method; it starts at all ones and crcFinish
     * resets it, so only one chunk can be summed at a time.
     */
    static int crcState = -1;
    /**
     * Byte-at-a-time lookup table for crcUpdateByte, filled by the static initializer.
     */
    static final int[] crcTable = new int[256];

    public static Font defaultFont = Font.getDefaultFont();
    public static int fontHeight = defaultFont.getHeight();

    /**
     * drawProgressBar paints its track in CLR_GRAY and the filled part in CLR_DARK_BLUE.
     */
    public static int CLR_DARK_BLUE = 0x4E7299;
    public static int CLR_SELECTOR = 0xE0E0FF;
    public static int CLR_DIVIDER = 0xE4E8CE;
    public static int CLR_GRAY = 0xE4E8CE;
    public static int CLR_DARK_GRAY = 0x9DA37C;

    protected static String userID;
    protected static String loginName;
    protected static String password;
    protected static String name;
    protected static String surname;

    protected static Object latestInfo;
    /**
     * Profiles keyed by user id; command 126 looks up a name by the id that follows "uid=".
     */
    protected static Hashtable users;
    /**
     * Holds friend uids; command 123 removes one.
     */
    protected static Vector myFriends;

    protected static String messageTo;

    public static int messages;
    public static int friendRequests;
    public static int today;
    public static int currentMonth;
    public static int currentYear;
    public static boolean loggedIn = false;
    public static boolean touchMode = true;

    public static byte[] photoData;
    public static String photoURL;

    public static long lastUpdateTime;
    public static long lastTick;

    public static Random random = new Random();

    static {
        // Each listed position b sets bit 31 - b, so the mask holds the polynomial in reversed bit
        // order, matching the right-shifting update below.
        byte[] bits = {0, 1, 2, 4, 5, 7, 8, 10, 11, 12, 16, 22, 23, 26};
        int mask = 0;
        for (int i = 0; i < bits.length; ++i) {
            mask |= 1 << (31 - bits[i]);
        }
        // Entry i is the register after eight rounds on byte i, XORing in the mask whenever the
        // bit shifted out is 1.
        for (int i = 0; i < 256; ++i) {
            int val = i;
            for (int j = 0; j < 8; ++j) {
                // Masking with 0x7FFFFFFF makes the arithmetic shift unsigned, so a set sign bit
                // does not spread through the register.
                int shift = (val >> 1) & 0x7FFFFFFF;
                val = (val & 1) != 0 ? mask ^ shift : shift;
            }
            crcTable[i] = val;
        }
    }

    /**
     * Resource 0 holds a big-endian 16-bit count followed by that many writeUTF strings. The array
     * exists before reading starts, so a failure partway leaves later entries null, and getString
     * returns null for them.
     */
    public static void loadStrings() {
        try {
            byte[] data = readResource(0);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            strings = new String[dis.readShort()];
            for (int i = 0; i < strings.length; ++i) {
                strings[i] = dis.readUTF();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: recordBuffer must exist before loadRecord copies into it, fonts need the
     * resource archive and the font sheet images, and the saved login and password are read only
     * after the record is loaded. The date fields feed formatDate's same-year and same-day checks.
     */
    public static void initialize() {
        String startUrl = Application.instance.getAppProperty(
                "VKAPI-" + "Adapter" + "-URL");
        // A property of length 0 or 1 is ignored, and the existing API URL stays.
        if (startUrl != null && startUrl.length() > 1) {
            VkApi.apiUrl = startUrl;
        }
        System.out.println("adapter url set: " + VkApi.apiUrl);
        currentScreen = Application.canvas;
        recordBuffer = new byte[1814];
        loadRecord();
        initFonts();
        loadStrings();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        today = cal.get(Calendar.DATE);
        currentMonth = cal.get(Calendar.MONTH);
        currentYear = cal.get(Calendar.YEAR);
        loginName = readUtfAt(5);
        password = readUtfAt(457);
        onStart();
    }

    /**
     * A negative index gives no label; otherwise the label comes from the string table.
     */
    public static void setCommands(int index0, int index1) {
        String map0 = index0 >= 0 ? getString(index0) : null;
        String map1 = index1 >= 0 ? getString(index1) : null;
        setCommands(map0, map1);
    }

    public static void setCommands(String name0, String name1) {
        // Compares references, so equal text held in a different String object still counts as a
        // change.
        if (name0 == currentLabels[0] && name1 == currentLabels[1]) {
            return;
        }
        currentLabels[0] = name0;
        currentLabels[1] = name1;
    }

    /**
     * Empty default; it does nothing unless overridden.
     */
    public void onEnter() {
    }

    public void paint(Graphics g) {
    }

    public void turn() {
    }

    public void close() {
    }

    /**
     * Keeps one record: if the store has records it overwrites the one with id getNextRecordID() -
     * 1, otherwise it adds the first one. Failures are swallowed after an attempt to close the
     * store, so the caller gets no signal when saving did not happen.
     */
    public static void saveRecord() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("VKontakte", true);
            if (rs.getNumRecords() > 0)
                rs.setRecord(rs.getNextRecordID() - 1, recordBuffer, 0, recordBuffer.length);
            else
                rs.addRecord(recordBuffer, 0, recordBuffer.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                rs.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Reads the record that saveRecord writes. If the store is missing (it is opened without
     * create) or holds no record, the exception is swallowed and recordBuffer keeps its contents,
     * which are all zeros right after initialize. A longer stored record is cut to the buffer
     * size; a shorter one fills only the start.
     */
    public static void loadRecord() {
        try {
            RecordStore rs = RecordStore.openRecordStore("VKontakte", false);
            byte[] data = rs.getRecord(rs.getNextRecordID() - 1);
            System.arraycopy(data, 0, recordBuffer, 0, Math.min(recordBuffer.length, data.length));
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Writes a 2-byte length and then modified UTF-8, copying at most 452 bytes, the gap between
     * the slots at 5 and 457. Only the in-memory buffer changes; saveRecord persists it.
     */
    public static void writeUtfAt(String value, int pos) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(value);
            byte[] data = baos.toByteArray();
            System.arraycopy(data, 0, recordBuffer, pos, Math.min(data.length, 452));
        } catch (Exception e) {
        }
    }

    /**
     * Decodes from the 452-byte window at pos; any failure, such as a length prefix larger than
     * the window, gives an empty string rather than null.
     */
    public static String readUtfAt(int pos) {
        try {
            return new DataInputStream(new ByteArrayInputStream(recordBuffer, pos, 452)).readUTF();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns a new array one element longer with val last; null counts as empty, so
     * appendString(null, "a") gives {"a"}.
     */
    public static String[] appendString(String[] arr, String val) {
        String[] result;
        if (arr == null)
            result = new String[1];
        else {
            result = new String[arr.length + 1];
            System.arraycopy(arr, 0, result, 0, arr.length);
        }
        result[result.length - 1] = val;
        return result;
    }

    /**
     * Shifts the elements from pos onward one place right; for example, inserting "x" at 1 into
     * {"a","b"} gives {"a","x","b"}, and pos equal to arr.length appends.
     */
    public static String[] insertString(String[] arr, String val, int pos) {
        String[] result;
        if (arr == null)
            result = new String[1];
        else {
            result = new String[arr.length + 1];
            System.arraycopy(arr, 0, result, 0, pos);
            System.arraycopy(arr, pos, result, pos + 1, arr.length - pos);
        }
        result[pos] = val;
        return result;
    }

    /**
     * Copies the whole array on every call, so appending n values one at a time costs quadratic
     * time overall.
     */
    public static int[] appendInt(int[] arr, int val) {
        int[] result;
        if (arr == null)
            result = new int[1];
        else {
            result = new int[arr.length + 1];
            System.arraycopy(arr, 0, result, 0, arr.length);
        }
        result[result.length - 1] = val;
        return result;
    }

    /**
     * Returns null for a negative or too-large id, or before loadStrings has built the table.
     */
    public static String getString(int id) {
        return id >= 0 && strings != null && id < strings.length ? strings[id] : null;
    }

    /**
     * Both size helpers go through the image cache, so they may read a resource or evict entries.
     */
    public static int getImageHeight(int imageId) {
        return getImage(imageId).getHeight();
    }

    public static int getImageWidth(int imageId) {
        return getImage(imageId).getWidth();
    }

    /**
     * RIGHT (8) and BOTTOM (32) anchors are turned into LEFT (4) and TOP (16) by moving x or y
     * back by the image size. For example, a 30-pixel-wide image at x 100 with RIGHT is drawn LEFT
     * at x 70.
     */
    public static void drawImage(Graphics g, int imageId, int x, int y, int anchor) {
        if ((anchor & 8) != 0) {
            x -= getImage(imageId).getWidth();
            // anchor & -9 clears bit 8 and | 4 sets LEFT; the vertical case does the same with -33
            // and 0x10.
            anchor = anchor & -9 | 4;
        }
        if ((anchor & 0x20) != 0) {
            y -= getImage(imageId).getHeight();
            anchor = anchor & -33 | 0x10;
        }
        g.drawImage(getImage(imageId), x, y, anchor);
    }

    /**
     * Draws a strip width pixels wide from an image split into three equal columns: the left third
     * at x, the right third ending at x + width, and the middle third repeated between them, each
     * through a temporary clip. For example, a 30-pixel image (edgeW 10) at x 0 with width 100
     * draws middle copies at 10, 20 up to 80 and the right edge in 90 to 99.
     */
    public static void drawTiledImage(Graphics g, int id, int x, int y, int width) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        Image img = getImage(id);
        int edgeW = img.getWidth() / 3;
        // Drawing at px - edgeW puts the image's middle third at px; the clip keeps each copy to
        // one step and stops at the right edge column, trimming the last copy when the span is not
        // a multiple of edgeW.
        for (int px = x + edgeW; px < x + width - edgeW; px += edgeW) {
            // The clip's left side never goes left of the caller's clip, and its right side is
            // capped by the caller's clip as well.
            int cx = Math.max(clipX, px);
            g.setClip(cx,
                    clipY,
                    Math.min(clipX + clipW, Math.min(px + edgeW, x + width - edgeW))
                            - cx,
                    clipH);
            g.drawImage(img, px - edgeW, y, 20);
        }
        g.setClip(x, clipY, edgeW, clipH);
        g.drawImage(img, x, y, 20);
        g.setClip(x + width - edgeW, clipY, edgeW, clipH);
        // Anchor 24 (TOP|RIGHT) puts the image's right side at x + width, so only its last third
        // shows inside this clip.
        g.drawImage(img, x + width, y, 24);
        // Restores the caller's clip, which every step above replaced.
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Gives the extra cache key for an id. Font sheets 4 to 6 are keyed by currentColor, so each
     * tint gets its own entry. Id 200 is keyed by lastImageUrl, so several downloaded images share
     * that id. Other ids get null and match on id alone.
     */
    private static Object getOption(int id) {
        if (id >= 4 && id < 7)
            return new Integer(currentColor);
        if (id == 200)
            return lastImageUrl;
        return null;
    }

    /**
     * Passes no external bytes, so id 200 yields either the cached download matching lastImageUrl
     * or image 32.
     */
    public static Image getImage(int id) {
        return getImageWithData(id, null);
    }

    /**
     * On a hit (same id and key) it refreshes the stamp and returns. On a miss it loads into the
     * first free slot: resources come from getResourceImage and id 200 is decoded from data. Id
     * 200 without data returns image 32 and caches nothing. Load errors are swallowed.
     */
    public static Image getImageWithData(int id, byte[] data) {
        int maxEntries = 200;
        int minFree = 250000;
        if (imageCache == null) {
            imageCache = new Image[maxEntries];
            imageCacheIds = new int[maxEntries];
            imageCacheTimes = new long[maxEntries];
            imageCacheKeys = new Object[maxEntries];
            imageCacheCount = 0;
        }
        Object option = getOption(id);
        int empty = -1;
        for (int i = 0; i < maxEntries; ++i) {
            // A null option matches any stored key, so ids without options match on id alone.
            if (imageCacheIds[i] == id && imageCache[i] != null
                    && (option == null || option.equals(imageCacheKeys[i]))) {
                imageCacheTimes[i] = currentTime;
                return imageCache[i];
            }
            if (empty < 0 && imageCache[i] == null) {
                empty = i;
            }
        }
        if (empty >= 0) {
            try {
                if (id != 200) {
                    imageCache[empty] = getResourceImage(id);
                } else if (data == null) {
                    return getImage(32);
                } else {
                    imageCache[empty] = Image.createImage(data, 0, data.length);
                }
            } catch (Throwable err) {
            }
        }
        // Evict least recently used entries until the image fits and memory is sufficient
        int oldest = 0;
        // Repeats while no slot is free, the load failed, or free memory is under 250000 bytes.
        // Each round evicts the oldest-stamped entry other than the target slot, collects garbage
        // and retries the load. It stops once nothing is left to evict and then returns the slot's
        // content, which is null if loading kept failing.
        while (oldest >= 0 && (empty < 0 || imageCache[empty] == null
                || (minFree > 0 && Runtime.getRuntime().freeMemory() < (long) minFree))) {
            oldest = -1;
            for (int i = 0; i < maxEntries; ++i) {
                if (i != empty && imageCache[i] != null
                        && (oldest < 0 || imageCacheTimes[oldest] > imageCacheTimes[i])) {
                    oldest = i;
                }
            }
            if (oldest >= 0) {
                imageCache[oldest] = null;
                imageCacheKeys[oldest] = null;
                // When the cache was full, the first evicted slot becomes the target.
                if (empty < 0) {
                    empty = oldest;
                }
            }
            if (minFree > 0
                    && Runtime.getRuntime().freeMemory() < (long) minFree) {
                System.gc();
                Thread.yield();
            }
            if (imageCache[empty] == null) {
                try {
                    if (id == 200) {
                        if (data == null) {
                            return getImage(32);
                        }
                        imageCache[empty] = Image.createImage(data, 0, data.length);
                    } else {
                        imageCache[empty] = getResourceImage(id);
                    }
                } catch (Throwable err) {
                }
            }
        }
        // Key, id and stamp are recorded for the target slot; a null image still leaves the slot
        // free for lookups.
        imageCacheKeys[empty] = option;
        imageCacheIds[empty] = id;
        imageCacheTimes[empty] = currentTime;
        return imageCache[empty];
    }

    /**
     * Nulls every image but leaves ids, keys and stamps; lookups and eviction test only the image,
     * so cleared slots act as free.
     */
    public static void clearImageCache() {
        if (imageCache != null) {
            for (int i = 0; i < imageCache.length; ++i) {
                imageCache[i] = null;
            }
        }
        System.gc();
        Thread.yield();
    }

    /**
     * Draws an 8-pixel track of height progress at the right screen edge, then a 6-pixel bar inset
     * one pixel that spans count to count + total out of max within the inner height; max must be
     * non-zero. For example, progress 102, max 200, count 50 and total 20 give an inner height of
     * 100 and a bar from y + 26 to y + 36.
     */
    public static void drawProgressBar(Graphics g, int y, int progress,
            int count, int total, int max) {
        int x = screenWidth - 8;
        g.setColor(CLR_GRAY);
        g.fillRect(x, y, 8, progress);
        y += 1;
        progress -= 2;
        int fillTop = y + ((count + 0) * progress / max);
        int fillBottom = y + ((count + total) * progress / max);
        g.setColor(CLR_DARK_BLUE);
        g.fillRect(x + 1, fillTop, 6, fillBottom - fillTop);
    }

    /**
     * Reads the archive /a on first use: a little-endian 16-bit count, then count - 1
     * little-endian 16-bit lengths, then all data back to back. Offsets are running sums: count 3
     * with lengths 10 and 4 gives offsets 0, 10 and 14, so resources 0 and 1 are 10 and 4 bytes
     * and id 2 returns null. Each call returns a fresh copy that callers may change.
     */
    public static byte[] readResource(int id) {
        DataInputStream dis = null;
        if (resourceOffsets == null) {
            try {
                dis = new DataInputStream(Application.instance.getClass()
                        .getResourceAsStream("/a"));
                if (resourceOffsets == null) {
                    int count = (dis.readByte() & 255) + ((dis.readByte() & 255) << 8);
                    resourceOffsets = new int[count];
                    int dataOffset = count * 2;
                    resourceOffsets[0] = 0;
                    for (int i = 1; i < count; ++i) {
                        resourceOffsets[i] = resourceOffsets[i - 1]
                                + (dis.readByte() & 255)
                                + ((dis.readByte() & 255) << 8);
                    }
                    // The total data size is the last offset, because the first offset is 0.
                    resourceData = new byte[resourceOffsets[count - 1] - resourceOffsets[0]];
                    // read may return fewer bytes than asked for, so the loop runs until the block
                    // is full.
                    for (int pos = 0; pos < resourceData.length;) {
                        int read = dis.read(resourceData, pos, resourceData.length - pos);
                        if (read > 0) {
                            pos += read;
                        }
                    }
                }
                dis.close();
            } catch (Throwable err) {
            }
        }
        // Ids from count - 1 upward have no end offset and give null.
        if (id + 1 >= resourceOffsets.length) {
            return null;
        }
        byte[] result = new byte[resourceOffsets[id + 1] - resourceOffsets[id]];
        System.arraycopy(resourceData,
                resourceOffsets[id],
                result,
                0,
                resourceOffsets[id + 1] - resourceOffsets[id]);
        return result;
    }

    /**
     * Font sheet ids 4 to 6 are rebuilt from palette form with the current tint. When the archive
     * is loaded, other ids are decoded straight from resourceData with no copy, and an empty entry
     * gives null. The other branch loads the archive first through readResource.
     */
    public static Image getResourceImage(int id) {
        if (resourceData == null || (id >= 4 && id < 7)) {
            byte[] buf = null;
            if (id >= 4 && id < 7) {
                try {
                    buf = loadPngBytes(id);
                } catch (Exception e) {
                }
            } else {
                buf = readResource(id);
            }
            // A zero-length buffer means an empty resource and gives null.
            return buf.length == 0 ? null : Image.createImage(buf, 0, buf.length);
        }
        return resourceOffsets[id + 1] == resourceOffsets[id]
                ? null
                : Image.createImage(resourceData, resourceOffsets[id],
                        resourceOffsets[id + 1] - resourceOffsets[id]);
    }

    /**
     * Resource 1 + font holds the first code, the last code, the line height and one width byte
     * per code. Glyphs are laid out left to right in sheet image 4 + font, wrapping to a new row
     * when the next glyph would pass the image width. For example, sheet width 100 with widths 30,
     * 30, 30 and 20 gives x 0, 30 and 60, then 0 on the second row. Reading the width caches the
     * sheet under the tint current at that moment.
     */
    private static void initFonts() {
        fontCharWidths = new int[3][];
        fontCharX = new int[3][];
        fontCharY = new int[3][];
        fontFirstChar = new int[3];
        fontLastChar = new int[3];
        fontLineHeight = new int[3];
        for (int font = 0; font < 3; ++font) {
            fontCharWidths[font] = new int[256];
            fontCharX[font] = new int[256];
            fontCharY[font] = new int[256];
            byte[] metrics = readResource(1 + font);
            fontFirstChar[font] = metrics[0] & 255;
            fontLastChar[font] = metrics[1] & 255;
            fontLineHeight[font] = metrics[2] & 255;
            int texWidth = getImageWidth(4 + font);
            int x = 0;
            int y = 0;
            for (int ch = fontFirstChar[font]; ch <= fontLastChar[font]; ++ch) {
                // Byte 3 holds the width of fontFirstChar, so code ch reads byte 3 + ch - first.
                fontCharWidths[font][ch] = metrics[3 + ch - fontFirstChar[font]];
                if (x + fontCharWidths[font][ch] > texWidth) {
                    x = 0;
                    y += fontLineHeight[font];
                }
                fontCharX[font][ch] = x;
                fontCharY[font][ch] = y;
                x += fontCharWidths[font][ch];
            }
        }
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor,
            int font) {
        // Font indices of 3 and above fall back to font 0, as in the width helpers.
        if (font >= 3) {
            font = 0;
        }
        // The color is recorded before the sheet is fetched, because getImage keys font sheets by
        // it and builds a sheet in that tint on a miss.
        currentColor = g.getColor() & 16777215;
        // HCENTER (1) moves x left by half the text width and RIGHT (8) by the full width.
        // Vertically, VCENTER (2), BOTTOM (32) and BASELINE (64) move y up by half the line
        // height, the full line height or the font's baseline.
        if ((anchor & 1) != 0) {
            x -= getTextWidth(text, font) / 2;
        } else if ((anchor & 8) != 0) {
            x -= getTextWidth(text, font);
        }
        if ((anchor & 2) != 0) {
            y -= fontLineHeight[font] / 2;
        } else if ((anchor & 32) != 0) {
            y -= fontLineHeight[font];
        } else if ((anchor & 64) != 0) {
            y -= fontBaseline[font];
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        Image img = getImage(4 + font);
        // Stops once x reaches screenWidth, so text beyond the right edge is not processed.
        for (int i = 0; i < text.length() && x < screenWidth; ++i) {
            int ch = mapChar(text.charAt(i), font);
            // Unmapped characters (-1) and zero-width glyphs draw nothing and add no spacing.
            if (ch >= 0) {
                int w = fontCharWidths[font][ch];
                if (w != 0) {
                    // Clips to the glyph's cell, intersected with the caller's clip, then draws
                    // the whole sheet offset so that the glyph's stored position lands at x, y.
                    g.setClip(x, y, w, fontLineHeight[font]);
                    g.clipRect(clipX, clipY, clipW, clipH);
                    g.drawImage(img, x - fontCharX[font][ch], y
                            - fontCharY[font][ch], 20);
                    x += w + fontSpacing[font];
                }
            }
        }
        // Restores the caller's clip after the per-glyph clips.
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Sums glyph widths plus fontSpacing between each adjacent pair; for example, three glyphs of
     * width 5 with spacing 1 give 17, and empty text gives 0.
     */
    public static int getTextWidth(String text, int font) {
        if (font >= 3) {
            font = 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); ++i) {
            width += getCharWidth(text.charAt(i), font);
        }
        return width + fontSpacing[font] * Math.max(0, text.length() - 1);
    }

    /**
     * Unmapped characters count as width 0.
     */
    public static int getCharWidth(char ch, int font) {
        if (font >= 3) {
            font = 0;
        }
        int code = mapChar(ch, font);
        return code < 0 ? 0 : fontCharWidths[font][code];
    }

    /**
     * Codes below 128 are kept, and 1040 to 1103 move in order to 192 to 255 (1041 becomes 193).
     * Codes listed in unicodeMap go to 128 and 129, other codes below 192 are kept, and anything
     * else gives -1. The font argument does not change the result.
     */
    public static int mapChar(int ch, int font) {
        if (font >= 3) {
            font = 0;
        }
        if (ch < 128) {
            return ch;
        }
        if (ch >= 1040 && ch <= 1103) {
            return 192 + (ch - 1040);
        }
        int i;
        for (i = 0; i < unicodeMap.length && ch != unicodeMap[i]; ++i) {
        }
        return i < unicodeMap.length ? 128 + i : ch < 192 ? ch : -1;
    }

    /**
     * Has no fallback for out-of-range fonts, unlike the other font helpers, so font must be 0 to
     * 2.
     */
    public static int getLineHeight(int font) {
        return fontLineHeight[font];
    }

    /**
     * Tints a palette resource with currentColor, working on the fresh copy from readResource so
     * resourceData is not changed.
     */
    private static byte[] loadPaletteResource(int id) {
        byte[] data = readResource(id);
        // Byte 3 is the palette entry count, and 2-byte entries start at byte 4.
        int entryCount = 255 & data[3];
        int r = currentColor >> 20 & 15;
        int g = currentColor >> 12 & 15;
        int b = currentColor >> 4 & 15;
        for (int i = 0; i < entryCount; ++i) {
            // Each entry is read as four 4-bit fields; encodePng later treats the first as alpha
            // and the rest as red, green and blue. Entries with a zero first field are left alone.
            // Entries whose second field is zero get their last three fields replaced by the top 4
            // bits of currentColor's red, green and blue; for example, 0xFF8000 turns entry 0xF000
            // into 0xFF80.
            if ((data[4 + 2 * i] & 240) != 0) {
                int xr = (data[4 + 2 * i] & 240) >> 4;
                int xg = data[4 + 2 * i] & 15;
                int xb = (data[4 + 2 * i + 1] & 240) >> 4;
                int xa = data[4 + 2 * i + 1] & 15;
                if (xg == 0) {
                    xg = r;
                    xb = g;
                    xa = b;
                }
                data[4 + 2 * i] = (byte) (xr << 4 | xg);
                data[4 + 2 * i + 1] = (byte) (xb << 4 | xa);
            }
        }
        return data;
    }

    /**
     * Builds an indexed-color PNG in memory: signature, IHDR, PLTE, an optional tRNS, one IDAT and
     * IEND. Each chunk is written as length, type, payload and a CRC over type and payload. The
     * pixel bytes go into IDAT unchanged, so they must already be in PNG's compressed form.
     */
    static byte[] encodePng(int width, int height, int bitDepth, byte[] idat,
            int idatPos, int idatLen, byte[] plteChunk, int plteOffset,
            int[] plteRanges, int transparentCol, int alpha) throws IOException {
        int paletteSize = 0;
        // -1 means IDAT runs from idatPos to the end of idat.
        if (idatLen == -1) {
            idatLen = idat.length - idatPos;
        }
        // plteRanges holds (start, count) pairs and the palette size is the sum of the counts; for
        // example, {0, 16} gives 16 entries and a 48-byte PLTE.
        for (int i = 0; i != plteRanges.length; i += 2) {
            paletteSize += plteRanges[i + 1];
        }
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = new DataOutputStream(bos = new ByteArrayOutputStream());
        // Resets the shared CRC register, in case an earlier sequence left it partway through a
        // chunk.
        crcFinish();
        dos.write(pngSignature);
        dos.writeInt(13);
        dos.write(pngIhdr);
        crcUpdate(pngIhdr);
        dos.writeInt(width);
        crcUpdateInt(width);
        dos.writeInt(height);
        crcUpdateInt(height);
        dos.writeByte(bitDepth);
        crcUpdateByte(bitDepth);
        // Color type 3 (palette), followed by compression, filter and interlace methods of zero.
        dos.writeByte(3);
        crcUpdateByte(3);
        dos.writeByte(0);
        crcUpdateByte(0);
        dos.writeByte(0);
        crcUpdateByte(0);
        dos.writeByte(0);
        crcUpdateByte(0);
        dos.writeInt(crcFinish());
        dos.writeInt(paletteSize * 3);
        dos.write(pngPlte);
        crcUpdate(pngPlte);
        for (int p = 0; p != plteRanges.length; p += 2) {
            for (int j = plteRanges[p]; j != plteRanges[p] + plteRanges[p + 1]; ++j) {
                // Entries are big-endian 16-bit values; each 4-bit channel is widened by repeating
                // it, so 0xA becomes 0xAA.
                int entry = (0xFF00 & (plteChunk[plteOffset + 2 * j] << 8))
                        | (0xFF & plteChunk[plteOffset + 2 * j + 1]);
                int r4 = 15 & entry >> 8;
                int g4 = 15 & entry >> 4;
                int b4 = 15 & entry;
                int r8 = r4 | r4 << 4;
                int g8 = g4 | g4 << 4;
                int b8 = b4 | b4 << 4;
                dos.writeByte((byte) r8);
                crcUpdateByte((byte) r8);
                dos.writeByte((byte) g8);
                crcUpdateByte((byte) g8);
                dos.writeByte((byte) b8);
                crcUpdateByte((byte) b8);
            }
        }
        dos.writeInt(crcFinish());

        // With transparentCol >= 0 and alpha 255, a one-byte tRNS holding transparentCol is
        // written. With another alpha, every entry gets that alpha except transparentCol, which
        // gets 0. With -2, each entry's alpha comes from its top 4 bits. Any other negative value
        // writes no tRNS.
        if (transparentCol >= 0 && alpha == 255) {
            dos.writeInt(1);
            dos.write(pngTrns);
            crcUpdate(pngTrns);
            dos.writeByte(transparentCol);
            crcUpdateByte(transparentCol);
            dos.writeInt(crcFinish());
        } else if (transparentCol >= 0 && alpha != 255) {
            dos.writeInt(paletteSize);
            dos.write(pngTrns);
            crcUpdate(pngTrns);
            for (int p = 0; p != paletteSize; ++p) {
                if (p != transparentCol) {
                    dos.write(alpha);
                    crcUpdateByte(alpha);
                    continue;
                }
                dos.write(0);
                crcUpdateByte(0);
            }
            dos.writeInt(crcFinish());
        } else if (transparentCol == -2) {
            dos.writeInt(paletteSize);
            dos.write(pngTrns);
            crcUpdate(pngTrns);
            for (int p = 0; p != plteRanges.length; p += 2) {
                for (int j = plteRanges[p]; j != plteRanges[p] + plteRanges[p + 1]; ++j) {
                    int entry = (0xFF00 & (plteChunk[plteOffset + 2 * j] << 8))
                            | (0xFF & plteChunk[plteOffset + 2 * j + 1]);
                    int alpha4 = 15 & entry >> 12;
                    int alpha8 = alpha4 | alpha4 << 4;
                    dos.writeByte((byte) alpha8);
                    crcUpdateByte((byte) alpha8);
                }
            }
            dos.writeInt(crcFinish());
        }

        dos.writeInt(idatLen);
        dos.write(pngIdat);
        crcUpdate(pngIdat);
        dos.write(idat, idatPos, idatLen);
        crcUpdateRange(idat, idatPos, idatLen);
        dos.writeInt(crcFinish());
        // IEND has an empty payload, so its CRC covers only the type bytes.
        dos.writeInt(0);
        dos.write(pngIend);
        crcUpdate(pngIend);
        dos.writeInt(crcFinish());
        dos.close();
        return bos.toByteArray();
    }

    /**
     * Data that already starts with the 8-byte signature is returned unchanged. Otherwise it is a
     * compact form: bit depth, width and height in one byte each (so width and height are 0 to
     * 255), palette count n, n two-byte entries, then image data from offset 4 + 2n. That data is
     * wrapped by encodePng with alpha per entry; for example, n 2 puts the image data at byte 8.
     */
    static byte[] loadPngBytes(int id) throws IOException {
        byte[] data;
        // Font sheet ids get their palette tinted first.
        if (id >= 4 && id < 7) {
            data = loadPaletteResource(id);
        } else {
            data = readResource(id);
        }
        int i = 0;
        for (; i < data.length
                && i < pngSignature.length
                && data[i] == pngSignature[i]; ++i) {
        }
        if (i >= pngSignature.length) {
            return data;
        }
        int bitDepth = data[0];
        int width = data[1] & 255;
        int height = data[2] & 255;
        return encodePng(width, height, bitDepth, data, 4 + (data[3] & 255) * 2, -1,
                data, 4, new int[] {0, data[3] & 255}, -2, 255);
    }

    /**
     * Returns the register's complement and resets it to all ones, so writing one chunk's CRC also
     * starts the next chunk.
     */
    static int crcFinish() {
        int crc = crcState ^ -1;
        crcState = -1;
        return crc;
    }

    static void crcUpdateByte(int b) {
        b &= 255;
        // Indexes the table by the low byte XOR the input, then shifts right 8; masking with
        // 16777215 makes that shift unsigned.
        crcState = crcTable[(crcState ^ b) & 255] ^ (crcState >> 8 & 16777215);
    }

    static void crcUpdate(byte[] arr) {
        crcUpdateRange(arr, 0, arr.length);
    }

    static void crcUpdateRange(byte[] arr, int off, int len) {
        for (int i = 0; i < len; ++i) {
            crcUpdateByte(arr[i + off]);
        }
    }

    /**
     * Feeds the int high byte first, the same byte order as DataOutputStream.writeInt.
     */
    static void crcUpdateInt(int val) {
        crcUpdateByte((byte) (val >> 24));
        crcUpdateByte((byte) (val >> 16));
        crcUpdateByte((byte) (val >> 8));
        crcUpdateByte((byte) val);
    }

    /**
     * Empty hook called at the end of initialize.
     */
    public static void onStart() {
    }

    public static void onStop() {
    }

    /**
     * Splits text into lines no wider than width and returns null for empty text. A line runs to
     * the next newline when it fits. Otherwise it breaks at the last space before the first word
     * that overflows. When no such space lies after the line start, it breaks mid-word, preferably
     * just after a '-', '.' or '@'. Lines are trimmed and carriage returns become spaces.
     */
    public static String[] wrapText(String text, int width, int font) {
        char[] breakChars = {'-', '.', '@'};
        String[] lines = null;
        for (int pos = 0; pos < text.length();) {
            int lineEnd = text.indexOf('\n', pos);
            if (lineEnd < 0) {
                // Without a newline the candidate line is the rest of the text; lineEnd is
                // inclusive.
                lineEnd = text.length() - 1;
            }
            if (getTextWidth(text.substring(pos, lineEnd + 1), font) > width) {
                int wordStart = pos;
                // Moves space by space while the prefix up to that space still fits; it ends at
                // the first space whose prefix overflows, or at -1 past the last space.
                while (wordStart >= 0
                        && getTextWidth(text.substring(pos, wordStart + 1), font) <= width) {
                    wordStart = text.indexOf(' ', wordStart + 1);
                }
                // When every space fits, the break is at the text's last space; lastIndexOf with
                // no start searches the whole text, so that space can lie before pos and lead into
                // the mid-word path.
                if (wordStart < 0) {
                    lineEnd = text.lastIndexOf(' ');
                } else {
                    lineEnd = text.lastIndexOf(' ', wordStart - 1);
                }
                // With no usable space after pos, lineEnd grows one character at a time until the
                // next character would overflow. The cut then falls after the last break character
                // seen, or at that point if there was none, and the line keeps at least two
                // characters.
                if (lineEnd <= pos) {
                    int breakPos = -1;
                    lineEnd = pos + 1;
                    while (true) {
                        if (getTextWidth(text.substring(pos, lineEnd + 2), font) > width) {
                            if (breakPos > 0) {
                                lineEnd = breakPos;
                            }
                            break;
                        }
                        for (int i = 0; i < breakChars.length; ++i) {
                            if (text.charAt(lineEnd) == breakChars[i]) {
                                breakPos = lineEnd;
                            }
                        }
                        ++lineEnd;
                    }
                }
            }
            // A newline ending the line is dropped; otherwise the character at lineEnd is
            // included.
            String segment = text.charAt(lineEnd) == '\n'
                    ? text.substring(pos, lineEnd)
                    : text.substring(pos, lineEnd + 1);
            segment = segment.replace('\r', ' ').trim();
            if (lines == null) {
                lines = new String[1];
            } else {
                String[] tmp = lines;
                lines = new String[lines.length + 1];
                System.arraycopy(tmp, 0, lines, 0, tmp.length);
            }
            lines[lines.length - 1] = segment;
            // Continues after lineEnd, so the newline or break space there is consumed.
            pos = lineEnd + 1;
        }
        return lines;
    }

    /**
     * Replaces each occurrence from left to right, resuming after the inserted text so it is not
     * scanned again; for example, replacing "a" with "aa" in "ab" gives "aab".
     */
    public static String replaceText(String text, String needle, String replacement) {
        for (int pos = 0; pos >= 0 && pos < text.length();) {
            pos = text.indexOf(needle, pos);
            if (pos >= 0) {
                text = new StringBuffer(String.valueOf(text.substring(0, pos))).append(replacement)
                        .append(text.substring(pos + needle.length())).toString();
                pos += replacement.length();
            }
        }
        return text;
    }

    /**
     * Screen type 2 uses the height of image 37. Otherwise a landscape or square screen uses image
     * 38's height plus 2, and a portrait screen uses image 37's height minus 7.
     */
    public static int captionH() {
        return screenType == 2
                ? getImageHeight(37)
                : screenWidth >= screenHeight ? getImageHeight(38) + 2 : getImageHeight(37) - 7;
    }

    /**
     * Same as parseIdOrCache with request queuing enabled.
     */
    public static int parseId(String str) {
        return parseIdOrCache(str, true);
    }

    /**
     * Plain strings are parsed as an image id, falling back to 32 when they are not numeric.
     * Strings starting with http look for a cached id-200 image whose key equals the string; on a
     * hit lastImageUrl is set so that getImage(200) finds it, and 200 is returned. On a miss it
     * returns 32 and, when addToCache is set and record byte 0 is zero, queues a request carrying
     * the URL. imageCacheIds must already exist, so getImageWithData must have run once.
     */
    public static int parseIdOrCache(String str, boolean addToCache) {
        if (!str.startsWith("http")) {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                return 32;
            }
        }
        for (int i = 0; i < imageCacheIds.length; ++i) {
            if (imageCacheIds[i] == 200 && imageCache[i] != null
                    && str.equals(imageCacheKeys[i])) {
                lastImageUrl = str;
                return 200;
            }
        }
        if (addToCache && recordBuffer[0] == 0) {
            VkApi.addRequest(7, 2, str);
        }
        return 32;
    }

    /**
     * Screen type 2 tiles image 37 across the top and centers image 7 on it. Other types align the
     * tiled caption's bottom with captionH, put image 38 at x 20, vertically centered, and draw
     * the title in white in font 2 from x 40, cut to fit screenWidth - 40.
     */
    public static void drawFrame(Graphics g, String title) {
        if (screenType == 2) {
            drawTiledImage(g, 37, 0, 0, screenWidth);
            drawImage(g, 7, screenWidth / 2, getImageHeight(37) / 2, 3);
        } else {
            drawTiledImage(g, 37, 0, captionH() - getImageHeight(37),
                    screenWidth);
            drawImage(g, 38, 20, captionH() / 2, 6);
            g.setColor(16777215);
            if (title != null) {
                drawTextEllipsized(g,
                        title,
                        40,
                        (captionH() - getLineHeight(2)) / 2,
                        20,
                        2,
                        screenWidth - 40);
            }
        }
    }

    /**
     * Counts the characters whose running width, with spacing, stays within maxWidth; a newline
     * ends the count and is included. For example, widths of 5, spacing 1 and maxWidth 12 give
     * widths 5, 11 and then 17, so the result is 2.
     */
    public static int findFitIndex(String text, int maxWidth, int font) {
        if (font >= 3) {
            font = 0;
        }
        int width = 0;
        int i = 0;
        while (i < text.length() && width <= maxWidth) {
            if (text.charAt(i) == '\n') {
                ++i;
                break;
            }
            width += getCharWidth(text.charAt(i), font)
                    + (i > 0 ? fontSpacing[font] : 0);
            ++i;
        }
        if (width > maxWidth) {
            --i;
        }
        return i;
    }

    /**
     * Shrinks maxWidth by one. When the text does not fit, it keeps the prefix that fits in
     * maxWidth less the width of "..." plus one pixel, then appends the dots. Text that fits is
     * drawn unchanged.
     */
    public static void drawTextEllipsized(Graphics g, String text, int x, int y,
            int anchor, int font, int maxWidth) {
        --maxWidth;
        if (getTextWidth(text, font) > maxWidth) {
            int end = findFitIndex(text, maxWidth
                    - (getTextWidth("...", font) - 1), font);
            text = new StringBuffer(String.valueOf(text.substring(0, end))).append("...").toString();
        }
        drawText(g, text, x, y, anchor, font);
    }

    /**
     * Clears pending key state, then passes the URL to the platform. platformRequest returns true
     * when the application must exit before the request can be served; then nextScreen becomes 3
     * and the method returns false. It returns true when no exit is needed, and false if the call
     * throws.
     */
    public static boolean openUrl(String url) {
        try {
            key = 0;
            keyPress = 0;
            if (!Application.instance.platformRequest(url)) {
                return true;
            }
            nextScreen = 3;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Codes with a case act directly: they store or clear credentials, open fixed web pages, pop
     * the screen stack, queue VkApi requests or set a fixed next screen. Every other code,
     * including 112 and 113, is taken as a screen id.
     */
    public static void handleCommand(int command) {
        switch (command) {
            case 100:
                // Writes the credentials into the record buffer slots only; saveRecord is not
                // called here.
                writeUtfAt(loginName, 5);
                writeUtfAt(password, 457);
                // Without a known name, request 14 is queued; otherwise the current screen is
                // popped and request 31 is queued.
                if (name == null) {
                    VkApi.addRequest(14);
                } else {
                    handleCommand(105);
                    VkApi.addRequest(31);
                }
                break;

            case 101:
                writeUtfAt("", 5);
                writeUtfAt("", 457);
                if (name == null) {
                    VkApi.addRequest(14);
                } else {
                    handleCommand(105);
                    VkApi.addRequest(31);
                }
                break;

            case 102:
                openUrl("http://odnoklassniki.ru/dk?st.cmd=anonymRegistrationEdit&nomr=on&client=NokiaJava01");
                break;

            case 103:
                openUrl("http://odnoklassniki.ru/dk?st.cmd=anonymPasswordRecovery&nomr=on&client=NokiaJava01");
                break;

            case 104:
                openUrl(Application.instance.getAppProperty(VkApi.updateUrlProperty));
                nextScreen = 3;
                break;

            case 105:
                // Drops the top screen, makes the one below current and copies its id into
                // screenType; at the root nothing happens.
                if (MainCanvas.screenIndex > 0) {
                    MainCanvas.resetKeys();
                    MainCanvas.screens[MainCanvas.screenIndex] = null;
                    MainCanvas.screenIndex--;
                    MainCanvas.currentScreen = MainCanvas.screens[MainCanvas.screenIndex];
                    screenType = MainCanvas.currentScreen.screenId;
                }
                break;

            case 106:
                if (MainCanvas.screenIndex > 0) {
                    MainCanvas.resetKeys();
                    // Clears every screen above the root and returns to it.
                    for (int i = 1; i <= MainCanvas.screenIndex; ++i) {
                        MainCanvas.screens[i] = null;
                    }
                    MainCanvas.screenIndex = 0;
                    MainCanvas.currentScreen = MainCanvas.screens[MainCanvas.screenIndex];
                    screenType = MainCanvas.currentScreen.screenId;
                }
                break;

            case 107:
                VkApi.addRequest(14);
                break;

            case 108:
                VkApi.addRequest(3);
                break;

            case 109:
                MainCanvas.currentScreen.stateNeedsUpdate = true;
                break;

            case 110:
                VkApi.addRequest(6);
                break;

            case 111:
                // Pops first, so the casts below apply to the list screen underneath, whose
                // selected item must be a ChatItem.
                handleCommand(105);
                ItemListScreen friends = (ItemListScreen) MainCanvas.currentScreen;
                VkApi.addRequest(8,
                        1,
                        ((ChatItem) friends.items[friends.selectedIndex]).messageId);
                // Removes the row locally right after queuing the request, without waiting for a
                // response.
                friends.delete(friends.selectedIndex);
                friends.manageExtraItems();
                break;

            case 114:
                VkApi.addRequest(21,
                        0,
                        ((ItemListScreen) MainCanvas.currentScreen).param);
                break;

            case 115:
                VkApi.addRequest(21, 0, userID);
                break;

            case 116:
                VkApi.addRequest(20);
                break;

            case 117:
                VkApi.addRequest(22);
                break;

            case 118:
                // The recipient comes from the current list's param; case 119 clears it instead.
                messageTo = ((ItemListScreen) MainCanvas.currentScreen).param;
                nextScreen = 26;
                break;

            case 119:
                messageTo = null;
                nextScreen = 26;
                break;

            case 120:
                // The argument is the list's param, or the user's own id when param is null,
                // followed by "|-1"; case 121 sends "|-2" instead.
                VkApi.addRequest(24,
                        0,
                        new StringBuffer(String.valueOf(((ItemListScreen) MainCanvas.currentScreen).param == null
                                ? userID
                                : ((ItemListScreen) MainCanvas.currentScreen).param)).append("|-1")
                                .toString());
                break;

            case 121:
                VkApi.addRequest(24,
                        0,
                        new StringBuffer(String.valueOf(((ItemListScreen) MainCanvas.currentScreen).param == null
                                ? userID
                                : ((ItemListScreen) MainCanvas.currentScreen).param)).append("|-2")
                                .toString());
                break;

            case 122:
                VkApi.addRequest(25,
                        0,
                        ((ItemListScreen) MainCanvas.currentScreen).param);
                break;

            case 123:
                // Pops first. The selected profile's uid is removed from myFriends and sent with
                // request 9, and the row is deleted only on screen type 10 when the list shows the
                // user's own friends (param null or equal to userID).
                handleCommand(105);
                friends = (ItemListScreen) MainCanvas.currentScreen;
                myFriends.removeElement(((FeedItemMenu) friends.items[friends.selectedIndex]).profile.uid);
                VkApi.addRequest(9,
                        1,
                        ((FeedItemMenu) friends.items[friends.selectedIndex]).profile.uid);
                if (screenType == 10
                        && (friends.param == null || friends.param.equals(userID))) {
                    friends.delete(friends.selectedIndex);
                }
                break;

            case 124:
                VkApi.addRequest(28);
                break;

            case 125:
                VkApi.addRequest(29);
                break;

            case 126:
                String prompt = null;
                // When param is "uid=" followed by an id, the prompt is string 29 with "<1>"
                // replaced by that user's first and last name from users.
                if (((ItemListScreen) MainCanvas.currentScreen).param.startsWith("uid=")) {
                UserProfile profile = (UserProfile) users.get(((ItemListScreen) MainCanvas.currentScreen).param.substring(4));
                                prompt = replaceText(getString(29),
                                        "<1>",
                                        new StringBuffer(String.valueOf(profile.firstName)).append(" ")
                                                .append(profile.lastName)
                                                .toString());
                }
                String text = TextInputScreen.promptText(prompt, null, 0);
                // Empty or cancelled input queues nothing; otherwise the argument is param, then
                // "|", then the text.
                if (text != null && text.length() > 0) {
                    VkApi.addRequest(5,
                    1,
                    new StringBuffer(String.valueOf(((ItemListScreen) MainCanvas.currentScreen).param)).append("|")
                                    .append(text)
                                    .toString());
                }
                break;

            case 127:
                nextScreen = 21;
                break;

            case 128:
                friends = (ItemListScreen) MainCanvas.currentScreen;
                // Fields 0 and 1 hold login and password, and nothing happens unless both are
                // non-empty. A match with the saved slots queues request 14 directly; otherwise
                // screen 4 follows.
                loginName = ((TextField2) friends.items[0]).text;
                password = ((TextField2) friends.items[1]).text;
                if (loginName.length() > 0 && password.length() > 0) {
                    if (loginName.equals(readUtfAt(5))
                            && password.equals(readUtfAt(457))) {
                        VkApi.addRequest(14);
                    } else {
                        nextScreen = 4;
                    }
                }
                break;

            case 129:
                friends = (ItemListScreen) MainCanvas.currentScreen;
                // Fields 0 to 4 must all be non-empty; when not in touch mode, the selection moves
                // to the first empty one.
                int i = 0;
                for (; i < 5; ++i) {
                    if (((TextField2) friends.items[i]).text == null
                            || ((TextField2) friends.items[i]).text.length() == 0) {
                        break;
                    }
                }
                // An empty field stops the submission
                if (i < 5) {
                    if (!touchMode) {
                        friends.setSelected(i);
                    }
                    break;
                }
                // Fields 1 and 2 must match; otherwise both are cleared and laid out again, and
                // the selection returns to field 1.
                if (!((TextField2) friends.items[1]).text.equals(((TextField2) friends.items[2]).text)) {
                ((TextField2) friends.items[1]).text = "";
                                ((TextField2) friends.items[1]).updateLayout();
                                ((TextField2) friends.items[2]).text = "";
                                ((TextField2) friends.items[2]).updateLayout();
                    if (!touchMode) {
                        friends.setSelected(1);
                    }
                    break;
                }
                // Fields map to login, password, name and surname; field 2 only repeats the
                // password.
                loginName = ((TextField2) friends.items[0]).text;
                password = ((TextField2) friends.items[1]).text;
                name = ((TextField2) friends.items[3]).text;
                surname = ((TextField2) friends.items[4]).text;
                nextScreen = 4;
                break;

            case 130:
                friends = (ItemListScreen) MainCanvas.currentScreen;
                // Field 2's text goes with request 32 after login and password are taken from
                // fields 0 and 1.
                loginName = ((TextField2) friends.items[0]).text;
                password = ((TextField2) friends.items[1]).text;
                VkApi.addRequest(32,
                        0,
                        ((TextField2) friends.items[2]).text);
                break;

            default:
                nextScreen = command;
        }
    }

    /**
     * Formats in the default time zone. A timestamp from another year gives "day month year". The
     * same year gives string 103 when month and day match today, or "day month" otherwise,
     * followed by string 102 and the time as H:MM. Month names are strings 31 to 42, so a March
     * date uses string 33.
     */
    public static String formatDate(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(ms));
        if (currentYear != cal.get(Calendar.YEAR)) {
            return new StringBuffer(String.valueOf(cal.get(Calendar.DATE))).append(" ").append(getString(31 + cal.get(Calendar.MONTH))).append(" ").append(cal.get(Calendar.YEAR)).toString();
        }
        String datePart = currentMonth == cal.get(Calendar.MONTH) && today == cal.get(Calendar.DATE) ? getString(103) : new StringBuffer(String.valueOf(cal.get(Calendar.DATE))).append(" ").append(getString(31 + cal.get(Calendar.MONTH))).toString();
        // Minutes below 10 get a leading zero; hours do not.
        return new StringBuffer(String.valueOf(datePart)).append(" ").append(getString(102)).append(" ").append(cal.get(Calendar.HOUR_OF_DAY)).append(":").append(cal.get(Calendar.MINUTE) >= 10 ? new StringBuffer().append(cal.get(Calendar.MINUTE)).toString() : new StringBuffer("0").append(cal.get(Calendar.MINUTE)).toString()).toString();
    }

    /**
     * Lowercases the text, then replaces Latin spellings with the Cyrillic letters paired with
     * them in map. Longer spellings come first, so "shchi" becomes "щи" before "sh" or "s" can
     * split it. When a spelling appears twice, as "e" and "y" do, only the earlier letter is ever
     * produced, because the first pass leaves no match for the later one.
     */
    public static String transliterate(String text) {
        String[] map = {"щ", "shch", "ю", "yu", "я", "ya", "ц", "ts", "ч", "ch", "ш", "sh", "а", "a", "б", "b", "в", "v", "г", "g", "д", "d", "е", "e", "ё", "e", "ж", "zh", "з", "z", "и", "i", "й", "y", "к", "k", "л", "l", "м", "m", "н", "n", "о", "o", "п", "p", "р", "r", "с", "s", "т", "t", "у", "u", "ф", "f", "х", "h", "ъ", "\"", "ы", "y", "ь", "'", "э", "e"};
        String out = text.toLowerCase();
        for (int i = 0; i < map.length; i += 2) {
            out = replaceText(out, map[i + 1], map[i]);
        }
        return out;
    }

    /**
     * After toLowerCase, any code point still in 1040 to 1071 moves up by 32 into 1072 to 1103, so
     * 1040 becomes 1072; each replacement rebuilds the string at the same length.
     */
    static String lowerCaseCyrillic(String text) {
        String out = text.toLowerCase();
        for (int i = 0; i < out.length(); ++i) {
            if (out.charAt(i) >= 1040 && out.charAt(i) <= 1071) {
                out = new StringBuffer(String.valueOf(out.substring(0, i))).append((char) (out.charAt(i) - 1040 + 1072)).append(out.substring(i + 1)).toString();
            }
        }
        return out;
    }

}
