/*
 * Reads the resources once before all tests and checks entries of the string table, frame sizes
 * and bitmap-font metrics against fixed values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/** The packed resource file /a as BaseClass reads it: the string table, the fonts and the images. */
public class ResourceTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void packedEntries() {
		assertEquals(166, BaseClass.str.length);
		assertEquals("Accept", BaseClass.getString(165));
		// The table holds 166 strings, so index 166 is past its end and yields null.
		assertNull(BaseClass.getString(166));
		assertEquals("Version <1>\nA small social network client.", BaseClass.getString(84));
		assertEquals(40, BaseClass.getFrameHeight(37));
		assertEquals(32, BaseClass.getFrameWidth(52));
		assertNull(BaseClass.getResource(53));
	}

	@Test
	public void bitmapFonts() {
		assertEquals(10, BaseClass.getFontHeight(0));
		assertEquals(18, BaseClass.getFontHeight(2));
		assertEquals(9, BaseClass.charWidth(' ', 1));
		assertEquals(9, BaseClass.charWidth('Ж', 1));
		// Characters outside the font get width 0.
		assertEquals(0, BaseClass.charWidth((char) 127, 1));
		assertEquals(0, BaseClass.charWidth('€', 1));
		// Three 9-px characters plus two 1-px gaps: 27 + 2 = 29.
		assertEquals(9 * 3 + 2, BaseClass.stringWidth("a b", 1));
		assertEquals(255, BaseClass.getFrameWidth(5));
	}
}
