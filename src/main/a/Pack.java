/*
 * Packs resources into one file as a list of byte arrays, where each array's position in res is
 * its resource index. The string table comes first, then one metrics block for every font line,
 * then that many blank glyph images, then solid-colour PNGs. The images follow the fonts, so every
 * line of images.txt must carry the index it will land on. The file holds a little-endian 16-bit
 * count, one 16-bit size per resource, and then all the data joined in the same order.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;

/**
 * Build step: packs the resource file "/a" that BaseClass.getResource reads, from the plain sources
 * beside it: strings.txt (0), fonts.txt (1..3 metrics, 4..6 blank glyph images), images.txt (7..52).
 * Usage: java Pack.java SOURCE_DIR OUTPUT_FILE
 */
public class Pack {
	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		List<byte[]> res = new ArrayList<>();

		List<String> strings = Files.readAllLines(new File(dir, "strings.txt").toPath(), StandardCharsets.UTF_8);
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(table);
		// Each string is stored as a short count followed by modified-UTF-8 entries, and a literal
		// backslash-n in the text file becomes a real newline.
		out.writeShort(strings.size());
		for (String s : strings) out.writeUTF(s.replace("\\n", "\n"));
		res.add(table.toByteArray());

		List<byte[]> glyphs = new ArrayList<>();
		for (String line : lines(dir, "fonts.txt")) {
			String[] f = line.split(" ");
			int height = Integer.parseInt(f[0]), width = Integer.parseInt(f[1]), mapWidth = 255;
			// The block is the first char 32, the last char 255, the height, and then one width
			// byte for each of the 224 chars from 32 to 255.
			byte[] metrics = new byte[3 + 224];
			metrics[0] = 32;
			metrics[1] = (byte) 255;
			metrics[2] = (byte) height;
			int x = 0, y = 0;
			for (int c = 32; c <= 255; c++) {
				// Char 127 and chars 130 to 191 get zero width, so they take no room on the map.
				int w = c == 127 || (c >= 130 && c < 192) ? 0 : width;
				metrics[3 + c - 32] = (byte) w;
				// For width 8 and height 10, 31 glyphs fill 248 of the 255 columns, and the 32nd
				// wraps. The 161 non-zero chars make 6 rows, so the map is 255 by 60. Zero-width
				// chars never trigger a wrap.
				if (x + w > mapWidth) { x = 0; y += height; } // the wrap rule of BaseClass.initFonts
				x += w;
			}
			res.add(metrics);
			glyphs.add(blankGlyphImage(mapWidth, y + height));
		}
		// The glyph images go after every metrics block, so font k's image index is its metrics
		// index plus the number of fonts.
		res.addAll(glyphs);

		for (String line : lines(dir, "images.txt")) {
			String[] f = line.split(" ");
			// The number on the line must equal res.size(), so a skipped or reordered image line
			// stops the build.
			if (Integer.parseInt(f[0]) != res.size()) throw new IllegalStateException("image out of order: " + line);
			String[] size = f[1].split("x");
			long rgba = Long.parseLong(f[2], 16);
			BufferedImage im = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_ARGB);
			// The colour is read as RRGGBBAA and moved to ARGB. For example, FF000080 becomes
			// 80FF0000.
			int argb = (int) ((rgba & 0xFF) << 24 | rgba >>> 8);
			for (int i = 0; i < im.getWidth(); i++) for (int j = 0; j < im.getHeight(); j++) im.setRGB(i, j, argb);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(im, "png", png);
			res.add(png.toByteArray());
		}

		// count field N+1, then N little-endian sizes, then the data (BaseClass.getResource)
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		// The count field is one more than the number of resources, and le16 makes the build fail
		// once any size or the count goes over 65535.
		le16(packed, res.size() + 1);
		for (byte[] r : res) le16(packed, r.length);
		for (byte[] r : res) packed.write(r);
		new File(args[1]).getParentFile().mkdirs();
		try (FileOutputStream file = new FileOutputStream(args[1])) {
			packed.writeTo(file);
		}
	}

	/** The packed indexed image of unpackPng: bit depth 1, width, height, two palette entries
	 * (transparent, ink), then the zlib stream of all-transparent scanlines. */
	static byte[] blankGlyphImage(int width, int height) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] {1, (byte) width, (byte) height, 2, 0x00, 0x00, (byte) 0xF0, 0x00});
		DeflaterOutputStream z = new DeflaterOutputStream(b);
		// Each scanline is one filter byte plus width/8 rounded up, all zero. At width 255 that is
		// 1 + 32 = 33 bytes per row.
		z.write(new byte[height * (1 + (width + 7) / 8)]);
		z.close();
		return b.toByteArray();
	}

	static List<String> lines(File dir, String name) throws Exception {
		List<String> l = new ArrayList<>(Files.readAllLines(new File(dir, name).toPath()));
		// Lines starting with # and blank lines are dropped, so they do not shift the image
		// indices.
		l.removeIf(s -> s.startsWith("#") || s.trim().isEmpty());
		return l;
	}

	static void le16(ByteArrayOutputStream out, int v) {
		if (v > 0xFFFF) throw new IllegalStateException("resource too large");
		out.write(v & 0xFF);
		out.write(v >> 8);
	}
}
