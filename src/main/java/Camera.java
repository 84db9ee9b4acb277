/*
 * Keeps one shared camera player and its VideoControl in static fields. startPreview creates and
 * realizes the player and binds its video to a canvas. showPreview sizes, places and starts it,
 * and captureSnapshot grabs an image. stopPreview releases both and nulls the fields, so the next
 * startPreview builds them again. showPreview and captureSnapshot need startPreview to have run
 * first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class Camera
{
  private static Player player;
  private static VideoControl videoControl;

  public static void startPreview(Canvas canvas) throws Exception
  {
    if (player == null)
    {
      try
      {
        // If the image capture locator throws, the video capture locator is tried instead, and a
        // failure there propagates to the caller.
        player = Manager.createPlayer("capture://image");
      }
      catch (Exception e)
      {
        player = Manager.createPlayer("capture://video");
      }
      player.realize();
    }
    // Repeat calls reuse the existing control.
    if (videoControl == null)
    {
      videoControl = (VideoControl)player.getControl("VideoControl");
      videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
    }
  }

  public static void showPreview() throws Exception
  {
    videoControl.setDisplaySize(BaseClass.screenWidth, BaseClass.screenHeight - BaseClass.captionH());
    // The view is centered in the area below the caption but is never placed lower than the bottom
    // edge, using the size actually granted. E.g. screenHeight 320, caption 20 and display height
    // 240 give min(20 + 30, 80) = 50.
    videoControl.setDisplayLocation((BaseClass.screenWidth - videoControl.getDisplayWidth()) / 2, Math.min(BaseClass.captionH() + (BaseClass.screenHeight - BaseClass.captionH() - videoControl.getDisplayHeight()) / 2, BaseClass.screenHeight - videoControl.getDisplayHeight()));

    videoControl.setVisible(true);
    player.prefetch();
    player.start();
  }

  public static void stopPreview()
  {
    if (videoControl != null)
    {
      videoControl.setVisible(false);
      videoControl = null;
    }
    if (player != null)
    {
      // Each release step has its own try, so one failing step does not skip the later ones.
      try
      {
        player.stop();
      }
      catch (Exception e)
      {
      }
      try
      {
        player.deallocate();
      }
      catch (Exception e)
      {
      }
      try
      {
        player.close();
      }
      catch (Exception e)
      {
      }
      player = null;
    }
  }

  public static byte[] captureSnapshot() throws Exception
  {
    byte[] snapshot = null;
    try
    {
      // A SecurityException (e.g. camera permission refused) gives null. Any other failure retries
      // with the default format, and that retry may throw.
      snapshot = videoControl.getSnapshot(new StringBuffer("width=").append(BaseClass.screenWidth).append("&height=").append(BaseClass.screenHeight).toString());

    }
    catch (SecurityException e)
    {
      snapshot = null;
    }
    catch (Throwable e)
    {
      // fall back to the default snapshot format
      snapshot = videoControl.getSnapshot(null);
    }
    return snapshot;
  }
}
