/*
 * Shows photoData decoded as an image centred under the caption; a decode failure leaves only
 * background and frame. onEnter steps screenIndex back one; turn sends key -7 to command 105 and
 * key 8 to request 11 with messageTo.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends UiResources {
	private Image splashImage;

	static int introStep = 0, introTick = 0;

	public SplashScreen() {
	}

	public void onEnter() {
		--MainCanvas.screenIndex;
		try {
			splashImage = Image.createImage(photoData, 0, photoData.length);
		} catch (Exception e) {
		}
	}

	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (splashImage != null) {
			g.drawImage(splashImage, screenWidth / 2, (captionH() + screenHeight) / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
		drawFrame(g, getString(51));
	}

	public void turn() {
		switch (keyPress) {
			case -7:
				handleCommand(105);
				break;
			case 8:
				VkApi.addRequest(11, 0, messageTo);
				break;
		}
		setCommands(54, 26);
	}
}
