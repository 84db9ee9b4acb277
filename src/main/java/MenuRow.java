/*
 * Holds one menu entry drawn either as a list row (drawRow) or as a dashboard icon
 * (paintDashboard). It may show a count badge on image 26 and a blinking marker. activate sends
 * targetId to UiResources.handleCommand when the fire action (keyPress 8) arrives and returns true
 * when it used the key.
 */
import javax.microedition.lcdui.Graphics;

public class MenuRow extends UiResources
{
  public int iconId;
  protected String label;
  /**
   * -1 when the row has no command. leftSoftkey offers 7 only for a positive target.
   */
  protected int targetId = -1;

  public SelectList submenu;
  protected boolean blinking = false;

  protected boolean animated = false;

  /**
   * The badge is drawn only when this is above 0.
   */
  public int count = 0;

  public int color = 0;

  public MenuRow()
  {
  }

  public MenuRow(String label, int iconId, int targetId, int count, boolean animated)
  {
    setup(label, iconId, targetId, count, animated, false);
  }

  public MenuRow(String label, int iconId, int targetId)
  {
    setup(label, iconId, targetId, 0, false, false);
  }

  public void setup(String label, int iconId, int targetId, int count, boolean animated, boolean blinking)
  {
    this.label = label;
    this.iconId = iconId;
    this.targetId = targetId;
    this.count = count;
    this.blinking = blinking;
    this.animated = animated;
  }

  public int getHeight()
  {
    // Icon height plus 2 px, never below 0.
    return Math.max(0, UiResources.getImageHeight(iconId) + 2);
  }

  public void drawRow(Graphics graphics, int y, int width, boolean selected)
  {
    int i = getHeight();
    if (selected)
    {
      graphics.setColor(UiResources.CLR_SELECTOR);
      graphics.fillRect(0, y, width, i);
    }
    graphics.setColor(color);
    UiResources.drawImage(graphics, iconId, 10, y + (i - UiResources.getImageHeight(iconId)) / 2, 20);
    if (blinking)
      UiResources.drawImage(graphics, 26, 10 + UiResources.getImageWidth(iconId) + 5, y + i, 40);
    // The label starts 10 px after the icon and is cut to width - 20 - icon width.
    UiResources.drawTextEllipsized(graphics, label, 10 + UiResources.getImageWidth(iconId) + 10, y + (i - UiResources.getLineHeight(1)) / 2, 20, 1, width - 20 - UiResources.getImageWidth(iconId));

  }

  public void paintDashboard(Graphics graphics, int x, int y, int badgeX, boolean selected)
  {
    // A selected row uses the next image id after its icon.
    UiResources.drawImage(graphics, iconId + (selected ? 1 : 0), x, y, 17);
    // The marker is on for 10 ticks and off for 10.
    if ((blinking) && (UiResources.ticksCounter / 10 % 2 == 0))
      UiResources.drawImage(graphics, 27, badgeX, y + 2, 24);
    drawCount(graphics, badgeX, y + UiResources.getImageHeight(iconId), 40);
  }

  public void drawCount(Graphics graphics, int x, int y, int anchor)
  {
    if (count <= 0)
      return;
    int i = UiResources.getImageWidth(26);
    int j = UiResources.getImageHeight(26);
    // The Graphics anchor bits are turned into a top-left point by hand, e.g. 40 (RIGHT|BOTTOM)
    // subtracts the badge width and height. The badge is then drawn with 20 (TOP|LEFT).
    if ((anchor & 0x1) != 0)
      x -= i / 2;
    else if ((anchor & 0x8) != 0)
      x -= i;
    if ((anchor & 0x2) != 0)
      y -= j / 2;
    else if ((anchor & 0x20) != 0)
      y -= j;
    if (animated)
      y -= Math.max(0, 3 - Math.abs(UiResources.ticksCounter % 20 - 3));
    UiResources.drawImage(graphics, 26, x, y, 20);
    graphics.setColor(16777215);
    UiResources.drawText(graphics, new StringBuffer().append(count).toString(), x + (i / 2 + 1), y + (j - UiResources.getLineHeight(0)) / 2 + 1, 17, 0);
  }

  public boolean activate()
  {
    if (UiResources.keyPress == 8)
    {
      UiResources.handleCommand(targetId);
      return true;
    }
    return false;
  }

  public int leftSoftkey()
  {
    return targetId > 0 ? 7 : -1;
  }
}
