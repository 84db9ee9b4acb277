/*
 * Feeds Connect.parseJSON the shapes of replies it gets. A response value is returned unwrapped,
 * and an error or token object is returned whole. Numbers come back as strings, and nested objects
 * and arrays become Hashtable and Vector. It also checks the string rules and that unclosed input
 * throws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

/** Connect.parseJSON: the reply shapes, the string rules and the malformed replies it refuses. */
public class ParseJsonTest {
	/**
	 * The program is started once for the whole class.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void shapes() throws Exception {
		Vector v = (Vector) Connect.parseJSON("{\"response\":[2,{\"uid\":1002,\"likes\":{\"count\":0},\"tags\":[]},{}]}");
		assertEquals(3, v.size());
		assertEquals("2", v.elementAt(0));
		Hashtable h = (Hashtable) v.elementAt(1);
		assertEquals("1002", h.get("uid"));
		assertEquals("0", ((Hashtable) h.get("likes")).get("count"));
		assertEquals(0, ((Vector) h.get("tags")).size());
		assertEquals(0, ((Hashtable) v.elementAt(2)).size());
		Hashtable e = (Hashtable) Connect.parseJSON("{\"error\":{\"error_code\":5,\"error_msg\":\"bad token\"}}");
		assertEquals("5", e.get("error_code"));
		// A scalar response is returned as its text.
		assertEquals("77", Connect.parseJSON("{\"response\":77}"));
		assertEquals("T1", ((Hashtable) Connect.parseJSON("{\"access_token\":\"T1\",\"user_id\":1001}")).get("access_token"));
	}

	@Test
	public void strings() throws Exception {
		// A comma and a bracket inside quotes stay as text. Both <br> and \n become newlines, and
		// HTML entities and escaped quotes are decoded.
		Vector v = (Vector) Connect.parseJSON("[\"a, b]\",\"x<br>y\\nz\",\"&lt;b&gt; &amp; \\\"q\\\"\",\"путь\"]");
		assertEquals("a, b]", v.elementAt(0));
		assertEquals("x\ny\nz", v.elementAt(1));
		assertEquals("<b> & \"q\"", v.elementAt(2));
		assertEquals("путь", v.elementAt(3));
	}

	@Test
	public void malformedRepliesThrow() {
		// Each input leaves an array, object or string unclosed.
		for (String bad : new String[] {"[1,2", "{\"a\":\"b\"", "[\"open]", "{\"a\":[1}"}) {
			try {
				Connect.parseJSON(bad);
				fail(bad);
			} catch (Exception expected) {
			}
		}
	}
}
