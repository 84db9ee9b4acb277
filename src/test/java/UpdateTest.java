import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** With an Update-URL in the JAD, login first offers the newer version; No goes on to log in. */
public class UpdateTest {
	@Test
	public void newerVersionIsOfferedThenLoginGoesOn() throws Exception {
		File jad = new File("target/update.jad");
		String text = new String(Files.readAllBytes(new File("Application.jad").toPath()), "UTF-8");
		Files.write(jad.toPath(), (text + "Update-URL: https://localhost/update\n").getBytes("UTF-8"));
		Phone.start(jad.getPath());
		Phone.logIn();
		Phone.state(24);
		Phone.key(Phone.RIGHT);
		Phone.state(9);
	}
}
