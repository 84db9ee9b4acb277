import static org.junit.Assert.assertArrayEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** BaseClass.getStringArray wraps text to a width in the bitmap font: at newlines, at spaces, else after - . @. */
public class StringArrayTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	static String[] wrap(String s, int width) {
		return BaseClass.getStringArray(s, width, 1);
	}

	@Test
	public void wrapping() {
		// font 1: 9 px a char and 1 px between chars; a line must fit with the space it breaks at
		assertArrayEquals(new String[] {"ab", "cd"}, wrap("ab\ncd", 200));
		assertArrayEquals(new String[] {"aaa bbb", "ccc"}, wrap("aaa bbb ccc", 79));
		assertArrayEquals(new String[] {"aaa", "bbb ccc"}, wrap("aaa bbb ccc", 78));
		assertArrayEquals(new String[] {"ab.", "cdefg"}, wrap("ab.cdefg", 59));
		assertArrayEquals(new String[] {"a b"}, wrap(" a\rb ", 200));
	}
}
