/*
 * Picks a gallery picture (entry 106, state 21, row 2) and then a camera shot (row 1, states 16
 * and 19), each with a caption. Every upload must end on the wall (state 9) as the server's newest
 * post. The gallery post's stored bytes must match the picked file, and the camera post's bytes
 * must differ from them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

/** A gallery picture and then a camera shot each reach the server and show up as wall posts. */
public class PhotoUploadTest {
	@Test
	public void galleryPictureThenCameraShot() throws Exception {
		Phone.login();
		Phone.row(1);
		Phone.key(Phone.FIRE);
		Phone.menu(106);
		Phone.state(21);
		assertEquals(2, Phone.count(ItemFoto.class));
		Phone.row(2);
		// The file URL is read before FIRE, while row 2 is still the selected picture.
		String file = ((ItemFoto) Phone.list().items[2]).fileUrl;
		Phone.key(Phone.FIRE);
		Phone.type("From the gallery");
		Phone.state(9);
		JsonObject post = newestPost();
		assertEquals("From the gallery", post.get("text").getAsString());
		// The first eight characters of the URL are dropped, which leaves the path under
		// MicroEmulator's file system folder.
		byte[] sent = Files.readAllBytes(new File(System.getProperty("user.home"), ".microemulator/filesystem/" + file.substring(8)).toPath());
		// The server keeps each upload under "p" plus the photo id of the post.
		assertArrayEquals(sent, StandIn.files.get("p" + post.get("photo").getAsInt()));

		Phone.row(1);
		Phone.key(Phone.FIRE);
		Phone.menu(106);
		Phone.state(21);
		Phone.row(1);
		Phone.key(Phone.FIRE);
		Phone.state(16);
		Phone.key(Phone.FIRE);
		Phone.state(19);
		Phone.key(Phone.FIRE);
		Phone.type("From the camera");
		Phone.state(9);
		post = newestPost();
		assertEquals("From the camera", post.get("text").getAsString());
		assertFalse(Arrays.equals(sent, StandIn.files.get("p" + post.get("photo").getAsInt())));
		// The two new posts take the wall from 20 post rows to 22.
		assertEquals(22, Phone.count(ItemWallPost.class));
	}

	/**
	 * The newest post is the last one in the server's posts list.
	 */
	static JsonObject newestPost() {
		return StandIn.list("posts").get(StandIn.list("posts").size() - 1);
	}
}
