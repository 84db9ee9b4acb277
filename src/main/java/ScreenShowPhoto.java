/*
 * Shows the photo decoded from photoData centred below a caption, with Send and Back commands.
 * FIRE starts Connect's upload of the photo for messageTo, and the right soft key goes back one
 * history step. init lowers the history level and decodes the image. If decoding fails, im stays
 * null and paint draws only the background and caption.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenShowPhoto extends BaseClass
{
	private Image im;
	static int h = 0;
	static int w = 0;

	public void init()
	{
		GameScreen.historyLevel--;
		try 
		{
			im = Image.createImage(photoData, 0, photoData.length);
		} catch (Exception e) {}
	}
	
	public void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0,0, screenWidth, screenHeight);
		// Centres the image vertically in the space between the caption and the bottom edge.
		if (im != null) g.drawImage(im, screenWidth/2, (captionH() + screenHeight)/2, Graphics.HCENTER | Graphics.VCENTER);
		drawCaption(g, getString(Text_ID.Shoot));
	}
	
	public void turn()
	{
		switch(keyPress)
		{
			case GameScreen.KEY_RIGHT_SOFT:
				processAction(ACTION_HISTORY_BACK);
				break;
			case Canvas.FIRE:
				Connect.start(Connect.MODE_UPLOAD_PHOTO, 0, messageTo); 			
				break;
		}
		setCommands(Text_ID.Send, Text_ID.Back);
	}
}
