/*
 * Prompts for text with a native Form (image plus field) or TextBox (plain or password) and blocks
 * the calling thread. It polls every 20 ms until commandAction sets finished or the application
 * asks to quit. commandAction stores the text only on OK and returns the display to the current
 * screen in full-screen mode. On cancel, showForm returns null and showTextBox returns its initial
 * text. The static fields let only one prompt run at a time.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class TextInputScreen extends UiResources
  implements CommandListener
{
  public String result;
  private static TextBox textBox;
  private static TextField textField;
  private static boolean finished;
  /**
   * Command type 4 is Command.OK; cancel uses type 1 (SCREEN).
   */
  private static final Command okCommand = new Command(UiResources.getString(18), 4, 0);

  private static final Command cancelCommand = new Command(UiResources.getString(8), 1, 1);

  TextInputScreen(String initialText)
  {
    result = initialText;
  }

  public static String showForm(String title, String text, int maxSize, Image image)
  {
    finished = false;
    TextInputScreen listener = new TextInputScreen(null);
    Form form = new Form(title);
    form.append(new ImageItem(null, image, 771, null));
    // A maxSize of 0 or less allows 1024 characters.
    textField = new TextField(null, text, maxSize > 0 ? maxSize : 1024, 0);
    form.append(textField);
    form.addCommand(okCommand);
    form.addCommand(cancelCommand);
    form.setCommandListener(listener);
    Display.getDisplay(Application.midlet).setCurrent(form);
    // block until a command is chosen or the application quits
    while ((!Application.quitRequested) && (!finished))
    {
      Thread.yield();
      try
      {
        Thread.sleep(20L);
      }
      catch (Exception e)
      {
      }
    }
    return listener.result;
  }

  public static String promptText(String title, String text, int maxSize)
  {
    return showTextBox(title, text, maxSize, false);
  }

  public static String showTextBox(String title, String text, int maxSize, boolean password)
  {
    finished = false;
    TextInputScreen listener = new TextInputScreen(text);
    // 65536 is TextField.PASSWORD.
    textBox = new TextBox(title, text, maxSize > 0 ? maxSize : 1024, password ? 65536 : 0);

    textBox.addCommand(okCommand);
    textBox.addCommand(cancelCommand);
    textBox.setCommandListener(listener);
    Display.getDisplay(Application.midlet).setCurrent(textBox);
    while ((!Application.quitRequested) && (!finished))
    {
      Thread.yield();
      try
      {
        Thread.sleep(20L);
      }
      catch (Exception e)
      {
      }
    }
    return listener.result;
  }

  public void commandAction(Command command, Displayable displayable)
  {
    // The text is read from whichever control sent the command.
    if (command == okCommand)
      if (displayable == textBox)
        result = textBox.getString();
      else
        result = textField.getString();
    // showNotify is called directly and full-screen mode is restored before the wait is released.
    Display.getDisplay(Application.midlet).setCurrent(UiResources.currentScreen);
    UiResources.currentScreen.showNotify();
    ((Canvas)UiResources.currentScreen).setFullScreenMode(true);
    textField = null;
    textBox = null;
    // Set last, so the waiting loop returns only after result has been stored.
    finished = true;
  }
}
