/*
 * Compares MD5hash with the RFC 1321 test vectors. 55 and 56 bytes sit on either side of the point
 * where the padding needs a second block.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** MD5hash against the RFC 1321 vectors, across the one- and two-block padding boundaries. */
public class MD5hashTest {
	static String md5(String s) throws Exception {
		// Hashes the UTF-8 bytes, and for these ASCII inputs these are the same as the chars.
		return new MD5hash().getMD5(s.getBytes("UTF-8"));
	}

	@Test
	public void rfc1321Vectors() throws Exception {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", md5("abc"));
		assertEquals("f96b697d7cb7938d525a2f31aaf161d0", md5("message digest"));
		assertEquals("d174ab98d277d9f5a5611c2c9f419d9f", md5("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"));
		assertEquals("57edf4a22be3c955ac49da2e2107b67a", md5("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
	}

	@Test
	public void paddingBoundaries() throws Exception {
		// 55 bytes plus the 0x80 byte and the 8 length bytes fill exactly one 64-byte block, and
		// one more byte spills into a second.
		String s55 = "", s56;
		for (int i = 0; i < 55; i++) s55 += "a";
		s56 = s55 + "a";
		assertEquals("ef1772b6dff9a122358552954ad0df65", md5(s55));
		assertEquals("3b0c8ac703f828b04c6c197006d17218", md5(s56));
	}
}
