/*
 * Draws a one-line label in a white box with a dark-blue border at the point last given to
 * setHint, centred on x and kept inside the screen.
 */
import javax.microedition.lcdui.Graphics;

public class Hint extends SubMenu
{
    private String s;
    public int x, y;

    Hint()
    {
    }

    Hint(String s)
    {
        this.s = s;
    }

    public void setHint(String s, int x, int y)
    {
        this.s = s;
        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g)
    {
        final int space=1, font=SIZE_MEDIUM, left=2;
        int h=getFontHeight(font)+2*space;
        int w=stringWidth(s, font)+2*space;
        // Centres the box on x, then clamps its left edge to between 2 and screenWidth-w-2. For
        // example, with screen width 240, w 60 and x 230, this gives min(max(200,2),178)=178.
        int x1=Math.min(Math.max(x-w/2, left), screenWidth-w-left);
        g.setColor(0xFFFFFF);
        g.fillRect(x1, y, w, h);
        g.setColor(CLR_DARK_BLUE);
        g.drawRect(x1-1, y-1, w+1, h+1);
        drawString(g, s, x1+space, y+space, Graphics.TOP|Graphics.LEFT, font);
    }
}
