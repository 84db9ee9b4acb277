/*
 * Pop-up list of text-ID items that sizes itself to its widest entry. In touch mode it is placed
 * around the pointer; with keys it sits at the bottom left. It is drawn as a framed list with
 * separators and a highlighted row. processKey updates the selection from touches or UP/DOWN and
 * reports whether it consumed the key. paint and processKey read items.length, so at least one add
 * call must come first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SubMenu extends BaseClass
{
	protected int[] items; // text item IDs
	public int selected; //selected item
	public int x, y; // left upper pixel of the menu
	public int w, h; // menu dimensions
	int font = SIZE_MEDIUM;
	
	SubMenu()
	{
		// In touch mode nothing is highlighted until the pointer touches a row; with keys the
		// first row starts selected.
		selected = touchMode ? -1 : 0; 
	}
	
	public int itemH()
	{
		return Math.max(0, getFontHeight(font));
	}

	
	public void add(int menuItem)
	{
		items = addToArray(items, menuItem);
		final int padding = 5;
		
		// Width and height are recomputed over all items on every add: the widest text plus 5 px
		// padding on each side, and one font height per row.
		w = 0;
		for (int i = 0; i < items.length; ++i)
			w = Math.max(w, 
					stringWidth(
							getString(items[i]),
							font));
		w += 2 * padding;
		h = items.length * itemH();
		
		if (touchMode)
		{
			// Centres the menu on the touch point and then keeps it 2 px inside the screen. For
			// example, with screenWidth 240, w 90 and mouseX 220, x goes to 175 and is then
			// clamped to 148.
			x = mouseX - w/2;
			y = mouseY - h/2;
			x = Math.max(x, 2);
			x = Math.min(x, screenWidth - 2 - w);
			y = Math.max(y, 2);
			y = Math.min(y, screenHeight - 2 - h);
		}
		else
		{
			y = screenHeight - h - 2;
			x = 2;
		}
	}
	
	public void paint(Graphics g)
	{
		final int padding = 5;
		
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, w, h);
		
		int itemH = itemH();

		for (int i = 0; i < items.length; ++i)
		{
			int graphicsY = y + itemH * i;
			
			// separator
			if (i > 0)
			{
				g.setColor(CLR_DARK_BLUE);
				g.fillRect(x + 1, graphicsY - 1, w - 2, 1);
			}
			
			// selection
			if (selected == i)
			{
				g.setColor(CLR_SELECTOR);	
				g.fillRect(x + 1, graphicsY, w - 2, itemH);
			}
			
			g.setColor(0x0);
			drawString(g, getString(items[i]), x + padding, graphicsY + (itemH - getFontHeight(font)) / 2, Graphics.LEFT | Graphics.TOP, font);
		}
		
		// borders		
		g.setColor(CLR_DARK_BLUE);
		// Border lines sit one pixel outside the filled box and stop short of the corners; the
		// four single pixels inside give rounded corners.
		g.fillRect(x + 1, y - 1, w - 2, 1);
		g.fillRect(x - 1, y + 1, 1, h - 2);
		g.fillRect(x + 1, y + h, w - 2, 1);
		g.fillRect(x + w, y + 1, 1, h - 2);
		g.fillRect(x    , y    , 1, 1);
		g.fillRect(x+w-1, y    , 1, 1);
		g.fillRect(x    , y+h-1, 1, 1);
		g.fillRect(x+w-1, y+h-1, 1, 1);
	}
	
	public boolean processKey()
	{
		// select by keys or touch screen
		if (touchMode && (mouseIsPressed || mouseReleased))
		{
			// Any touch first clears the selection. A release outside the menu is turned into the
			// right soft key.
			selected = -1;
			if (mouseReleased) keyPress = GameScreen.KEY_RIGHT_SOFT;
			
			if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h)
			{
				// A touch on the bottom border gives index items.length, which the check rejects.
				int index = (mouseY - y) / itemH();
				if (index < items.length)
				{
					selected = index;
					if (mouseReleased) keyPress = Canvas.FIRE;
				}
			}
		}
		// In key mode the first key press with nothing selected only selects the first row.
		if (!touchMode && selected < 0 && keyPress > 0)
			selected = 0;
		else
			switch (keyPress)
			{
				case Canvas.UP:	
					// Wraps around: with 4 items, UP from row 0 selects row 3.
					selected = (selected + items.length - 1) % items.length;
				break;
				
				case Canvas.DOWN:
					selected = (selected + 1) % items.length;
				break;
				
				default:
					// Keys other than UP and DOWN, including FIRE produced by a touch release,
					// return false so the caller handles them.
					return false;
			}
		return true;
	}
}
