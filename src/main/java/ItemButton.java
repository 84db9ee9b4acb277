/*
 * A full-width dark-blue button whose label comes from a string id and is centred in big font. It
 * keeps Item's key handling and has no icon.
 */
import javax.microedition.lcdui.Graphics;

public class ItemButton extends Item
{
    public static final int font=SIZE_BIG;
    
    ItemButton(int i, int action)
    {
        super(getString(i), -1, action);
    }

    public int getHeight()
    {
        return Math.max(0, getFontHeight(font)+4);
    }

    public void paint(Graphics g, int y, int width, boolean selected)
    {
        if(selected)
        {
            g.setColor(CLR_SELECTOR);
            g.fillRect(0, y, width, getHeight());
        }
        int space=2;
        // A 2-pixel gap is left above and below the button inside its row.
        int h=getHeight()-2*space;
        y+=space;
        // The side margins are an eighth of the screen. For example, a width of 240 gives left 30
        // and a button 180 wide when the row spans the screen.
        int left=screenWidth/8;
        int w=width-2*left;
        g.setColor(CLR_DARK_BLUE);
        g.fillRect(left, y, w, h);
        // One-pixel columns on each side, inset by a pixel at top and bottom, soften the corners.
        g.fillRect(left-1, y+1, 1, h-2);
        g.fillRect(left+w, y+1, 1, h-2);
        g.setColor(0xFFFFFF);
        drawString(g, s, width/2, y+(h-getFontHeight(font))/2, Graphics.TOP|Graphics.HCENTER, font);
    }
}
