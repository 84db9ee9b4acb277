/*
 * Switches to a native LCDUI input screen and blocks the calling thread until the user answers.
 * Two kinds are used: a Form with an image above a TextField, or a TextBox that can mask a
 * password. The caller polls every 20 ms until commandAction sets inputFinished or the application
 * starts exiting. commandAction copies the text on OK, puts the game canvas back in full-screen
 * mode and drops both static widgets. The result is the listener instance's str: on Cancel that is
 * the initial text for the TextBox variant and null for the Form variant.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class TextEditor extends BaseClass 
implements CommandListener
{
	public String str;
	
	TextEditor(String s)
	{
		str = s;
	}
	
	private static TextBox textBox;	
	private static TextField textField;
	
	private static boolean inputFinished;
	
	private static final Command ok = new Command(getString(Text_ID.OK), Command.OK, 0);
	private static final Command cancel = new Command(getString(Text_ID.Cancel), Command.SCREEN, 1);
		
	public static String inputString(String text, String str, int maxLen, Image img)
	{
		inputFinished = false;
		
		TextEditor canvas = new TextEditor(null);
		
		// single-line input field
		Form f = new Form(text);
		f.append(new ImageItem(null, img, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, null));
		// A maxLen of zero or below means a 1024-character limit.
		textField = new TextField(null, str, maxLen > 0 ? maxLen : 1024, TextField.ANY);
		f.append(textField);
		
		f.addCommand(ok);
		f.addCommand(cancel);
		f.setCommandListener(canvas);
		Display.getDisplay(Application.app).setCurrent(f);
		
		// Busy-waits with short sleeps, because the answer arrives asynchronously through
		// commandAction.
		while(!Application.exiting && !inputFinished)
		{
			Thread.yield();
			try { Thread.sleep(20); } catch(Exception e) {}
		}
		
        return canvas.str;
	}

	public static String inputString(String text, String str, int maxLen)
	{
		return inputString(text, str, maxLen, false);
	}
	
		
	public static String inputString(String text, String str, int maxLen, boolean password)
	{
		inputFinished = false;
		
		TextEditor canvas = new TextEditor(str);
		
		textBox = new TextBox(text, str, maxLen > 0 ? maxLen : 1024, password ? TextField.PASSWORD : TextField.ANY);
		
		textBox.addCommand(ok);
		textBox.addCommand(cancel);
		textBox.setCommandListener(canvas);
		Display.getDisplay(Application.app).setCurrent(textBox);
		
		while(!Application.exiting && !inputFinished)
		{
			Thread.yield();
			try { Thread.sleep(20); } catch(Exception e) {}
		}
		
        return canvas.str;
	}
	
	public void commandAction(Command c, Displayable d) 
    {
		if (c == ok) 
		{
			// The displayable tells which variant is showing, so the text is read from the
			// matching widget.
			if (d == textBox) str = textBox.getString(); else str = textField.getString();
		} 
		
		Display.getDisplay(Application.app).setCurrent(screen);
		screen.showNotify();
		screen.setFullScreenMode(true);
		
		textField = null;
		textBox = null;

		// Set last, after the screen is restored, so the waiting loop returns only when the canvas
		// is current again.
		inputFinished = true;				
	}
}
