/**
 * MD5 message digest (RFC 1321) in plain CLDC Java, since the phone has no MessageDigest.
 */
public class MD5hash
{
	private static final int[] SHIFT = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
	private static final int[] T = new int[64];
	static
	{
		// Entry i is the integer part of |sin(i+1)| times 2^32. The long cast keeps values above
		// 2^31, and the int cast then keeps their low 32 bits.
		for (int i = 0; i < 64; i++) T[i] = (int)(long)(Math.abs(Math.sin(i + 1)) * 4294967296.0);
	}

	/**
	 * Returns the digest of data as 32 lower-case hex digits.
	 */
	public String getMD5(byte[] data)
	{
		// The block count leaves room for the 0x80 byte and the 8-byte length. With 55 bytes,
		// (55+8)/64+1 gives 1 block, and with 56 bytes it gives 2.
		int blocks = (data.length + 8) / 64 + 1;
		byte[] msg = new byte[blocks * 64];
		System.arraycopy(data, 0, msg, 0, data.length);
		msg[data.length] = (byte)0x80;
		long bits = (long)data.length * 8;
		// The bit length goes little-endian into the last 8 bytes, and the zeros between it and
		// the 0x80 byte are the padding.
		for (int i = 0; i < 8; i++) msg[msg.length - 8 + i] = (byte)(bits >>> (8 * i));

		int[] h = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476};
		int[] x = new int[16];
		for (int b = 0; b < blocks; b++)
		{
			for (int i = 0; i < 16; i++)
			{
				int o = b * 64 + i * 4;
				x[i] = (msg[o] & 0xFF) | (msg[o + 1] & 0xFF) << 8 | (msg[o + 2] & 0xFF) << 16 | (msg[o + 3] & 0xFF) << 24;
			}
			int a = h[0], bb = h[1], c = h[2], d = h[3];
			for (int i = 0; i < 64; i++)
			{
				int f, g;
				if (i < 16) { f = (bb & c) | (~bb & d); g = i; }
				else if (i < 32) { f = (bb & d) | (c & ~d); g = (5 * i + 1) % 16; }
				else if (i < 48) { f = bb ^ c ^ d; g = (3 * i + 5) % 16; }
				else { f = c ^ (bb | ~d); g = (7 * i) % 16; }
				int sum = a + f + T[i] + x[g];
				// i/16 picks the round's row of four shifts, and i%4 cycles within that row.
				int s = SHIFT[(i / 16) * 4 + i % 4];
				a = d; d = c; c = bb;
				// The registers rotate: a takes d, d takes c, c takes b, and the new b is the old
				// b plus the rotated sum.
				bb = bb + ((sum << s) | (sum >>> (32 - s)));
			}
			h[0] += a; h[1] += bb; h[2] += c; h[3] += d;
		}

		StringBuffer hex = new StringBuffer(32);
		for (int i = 0; i < 16; i++)
		{
			// Each word is printed low byte first, matching the little-endian output order of the
			// digest.
			int v = (h[i / 4] >>> (8 * (i % 4))) & 0xFF;
			hex.append("0123456789abcdef".charAt(v >> 4)).append("0123456789abcdef".charAt(v & 0xF));
		}
		return hex.toString();
	}
}
