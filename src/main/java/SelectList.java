/*
 * Shows a pop-up list of string ids over the screen. add recomputes size and position after each
 * item, paint draws a white box with separators, a highlight and a 1 px frame, and handleInput
 * turns pointer or UP/DOWN input into the selection. Taps are rewritten into keyPress 8 (row) or
 * -7 (outside) for the caller.
 */
import javax.microedition.lcdui.Graphics;

public class SelectList extends UiResources
{
  protected int[] items;
  /**
   * -1 (nothing highlighted) in touch mode, else row 0, taken when the object is created.
   */
  public int selected = UiResources.touchMode ? -1 : 0;

  public int x;

  public int y;

  public int width;

  public int height;

  int fontIndex = 1;

  
  public int itemH()
  {
    return Math.max(0, UiResources.getLineHeight(fontIndex));
  }

  public void add(int itemId)
  {
    // Every add rescans all items for the widest string.
    items = UiResources.appendInt(items, itemId);
    int i = 5;
    width = 0;
    for (int j = 0; j < items.length; j++)
      width = Math.max(width, UiResources.getTextWidth(UiResources.getString(items[j]), fontIndex));
    // 5 px padding each side, e.g. widest 80 gives 90; 3 rows of 16 px give height 48.
    width += i * 2;
    height = (items.length * itemH());
    if (UiResources.touchMode)
    {
      // touch mode: center on the pointer, kept inside the screen
      x = (UiResources.mouseX - width / 2);
      y = (UiResources.mouseY - height / 2);
      x = Math.max(x, 2);
      x = Math.min(x, UiResources.screenWidth - 2 - width);
      y = Math.max(y, 2);
      // min is applied last, so a list taller than the screen can start above the 2 px margin.
      y = Math.min(y, UiResources.screenHeight - 2 - height);
    }
    else
    {
      // In key mode the list sits at the bottom left, 2 px above the soft-key bar.
      y = (UiResources.screenHeight - height - 2);
      x = 2;
    }
  }

  public void paint(Graphics graphics)
  {
    int i = 5;
    graphics.setColor(16777215);
    graphics.fillRect(x, y, width, height);
    int j = itemH();
    for (int k = 0; k < items.length; k++)
    {
      int m = y + j * k;
      if (k > 0)
      {
        graphics.setColor(UiResources.CLR_DARK_BLUE);
        // A 1 px separator on the top line of each row after the first.
        graphics.fillRect(x + 1, m - 1, width - 2, 1);
      }
      if (selected == k)
      {
        graphics.setColor(UiResources.CLR_SELECTOR);
        graphics.fillRect(x + 1, m, width - 2, j);
      }
      graphics.setColor(0);
      UiResources.drawText(graphics, UiResources.getString(items[k]), x + i, m + (j - UiResources.getLineHeight(fontIndex)) / 2, 20, fontIndex);
    }
    graphics.setColor(UiResources.CLR_DARK_BLUE);
    // Edges are drawn one pixel outside the box, then the four inner corner pixels are filled.
    graphics.fillRect(x + 1, y - 1, width - 2, 1);
    graphics.fillRect(x - 1, y + 1, 1, height - 2);
    graphics.fillRect(x + 1, y + height, width - 2, 1);
    graphics.fillRect(x + width, y + 1, 1, height - 2);
    graphics.fillRect(x, y, 1, 1);
    graphics.fillRect(x + width - 1, y, 1, 1);
    graphics.fillRect(x, y + height - 1, 1, 1);
    graphics.fillRect(x + width - 1, y + height - 1, 1, 1);
  }

  public boolean handleInput()
  {
    if ((UiResources.touchMode) && ((UiResources.mouseIsPressed) || (UiResources.mouseReleased)))
    {
      // While pressed, the highlight follows the pointer. On release, keyPress becomes -7
      // outside the list or 8 on a row, the same codes mapKeyCode gives for keys -7 and -6.
      selected = -1;
      if (UiResources.mouseReleased)
        UiResources.keyPress = -7;
      if ((UiResources.mouseX >= x) && (UiResources.mouseX <= x + width) && (UiResources.mouseY >= y) && (UiResources.mouseY <= y + height))
      {
        // Row under the pointer; a point on the bottom edge gives items.length and selects
        // nothing.
        int i = (UiResources.mouseY - y) / itemH();
        if (i < items.length)
        {
          selected = i;
          if (UiResources.mouseReleased)
            UiResources.keyPress = 8;
        }
      }
    }
    // In key mode, the first positive key with nothing selected only selects row 0.
    if ((!UiResources.touchMode) && (selected < 0) && (UiResources.keyPress > 0))
      selected = 0;
    else
      switch (UiResources.keyPress)
      {
      case 1:
        // UP wraps, e.g. row 0 of 3 gives (0 + 2) % 3 = 2; DOWN wraps row 2 back to 0.
        selected = ((selected + items.length - 1) % items.length);
        break;
      case 6:
        selected = ((selected + 1) % items.length);
        break;
      default:
        // Other codes, the tap codes 8 and -7 among them, return false and leave keyPress for the
        // caller.
        return false;
      }
    return true;
  }
}
