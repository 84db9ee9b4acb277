/*
 * Draws one line of text in font 1 with 1 px padding on white, framed in dark blue. The box is
 * centered on centerX but kept 2 px inside the screen edges, and its top is at baselineY.
 */
import javax.microedition.lcdui.Graphics;

public class TextLabel extends SelectList
{
  private String text;

  public int centerX;

  public int baselineY;

  TextLabel()
  {
  }

  public void setLabel(String text, int centerX, int baselineY)
  {
    this.text = text;
    this.centerX = centerX;
    this.baselineY = baselineY;
  }

  public void paint(Graphics graphics)
  {
    int i = 1;
    int j = UiResources.getLineHeight(i);
    int k = 1;
    int m = UiResources.getTextWidth(text, i) + 2 * k;
    int n = j + 2 * k;
    int i1 = Math.min(Math.max(centerX - m / 2, 2), UiResources.screenWidth - m - 2);
    graphics.setColor(16777215);
    graphics.fillRect(i1, baselineY, m, n);
    graphics.setColor(UiResources.CLR_DARK_BLUE);
    graphics.drawRect(i1 - 1, baselineY - 1, m + 1, n + 1);
    UiResources.drawText(graphics, text, i1 + k, baselineY + k, 20, i);
  }
}
