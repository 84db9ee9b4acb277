// Stand-in for the phone's camera, the device this machine lacks. It replaces MicroEmulator's
// Manager (whose createPlayer gives null) with the one member the program calls: a "capture://"
// locator gives a Player whose VideoControl takes a snapshot, a blank PNG of the size asked for.
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

public final class Manager {
	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (!locator.startsWith("capture://")) throw new MediaException("no player for " + locator);
		final int[] size = {160, 120};
		InvocationHandler camera = (proxy, method, args) -> {
			switch (method.getName()) {
			case "getControl": return "VideoControl".equals(args[0]) ? proxy : null;
			case "setDisplaySize": size[0] = (Integer) args[0]; size[1] = (Integer) args[1]; return null;
			case "getDisplayWidth": return size[0];
			case "getDisplayHeight": return size[1];
			case "getState": return Player.REALIZED;
			case "getSnapshot": return snapshot((String) args[0], size);
			default: return method.getReturnType() == long.class ? Long.valueOf(0) : null;
			}
		};
		return (Player) Proxy.newProxyInstance(Manager.class.getClassLoader(), new Class[] {Player.class, VideoControl.class}, camera);
	}

	/** A blank PNG, sized by "width=W&height=H" in the type, else by the display size. */
	private static byte[] snapshot(String type, int[] size) throws IOException {
		int w = size[0], h = size[1];
		if (type != null) for (String p : type.split("&")) {
			if (p.startsWith("width=")) w = Integer.parseInt(p.substring(6));
			if (p.startsWith("height=")) h = Integer.parseInt(p.substring(7));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}
}
