import javax.microedition.lcdui.Graphics;

public class PhotoScreen extends UiResources
{
  public void onEnter()
  {
    UiResources.setCommands(51, 26);
  }

  public void turn()
  {
    // ticksCounter is reset on every screen switch and incremented before each turn, so it is 1 only
    // on the first tick. The preview therefore starts once.
    if (UiResources.ticksCounter == 1)
      try
      {
        Camera.startPreview(UiResources.currentScreen);
        Camera.showPreview();
      }
      catch (Exception e)
      {
        UiResources.nextScreen = 17;
      }
    if ((UiResources.nextScreen < 0) && (UiResources.ticksCounter > 1))
    {
      // On code 8, a non-empty snapshot goes to photoData and screen 19; a failed or empty one goes
      // to 18.
      if (UiResources.keyPress == 8)
      {
        byte[] snapshot = null;
        try
        {
          snapshot = Camera.captureSnapshot();
        }
        catch (Throwable e)
        {
        }
        if ((snapshot != null) && (snapshot.length > 0))
        {
          UiResources.photoData = snapshot;
          UiResources.nextScreen = 19;
        }
        else
        {
          UiResources.nextScreen = 18;
        }
      }
      else if (UiResources.keyPress == -7)
      {
        UiResources.handleCommand(105);
      }
    }
    // The preview is stopped whenever this screen is being left.
    if ((UiResources.nextScreen >= 0) || (UiResources.screenType != 16))
      try
      {
        Camera.stopPreview();
      }
      catch (Exception e)
      {
      }
  }

  public void paint(Graphics graphics)
  {
    graphics.setColor(16777215);
    graphics.fillRect(0, 0, UiResources.screenWidth, UiResources.screenHeight);
    UiResources.drawFrame(graphics, UiResources.getString(51));
  }
}
