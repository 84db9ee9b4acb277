/*
 * A two-tab switch between the all-friends and online-friends views, kept in the all flag. Each
 * change makes the current list screen rebuild through updateList.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemFilter extends Item
{
    /**
     * True means the first tab, all friends, is active.
     */
    public boolean all=true;
    public static int font=SIZE_MEDIUM;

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
        int space=4;
        // The tabs are 2 pixels shorter than the row and start 1 pixel down, which leaves a
        // 1-pixel margin above and below.
        int h=getHeight()-2;
        y++;
        String[] parts={getString(Text_ID.FriendsAll), getString(Text_ID.FriendsOnline)};
        int x=space;
        for(int i=0; i<parts.length; i++)
        {
            // The active tab is dark blue and the other is grey. The test is true only for the
            // inactive tab.
            g.setColor(all!=(i==0) ? 0x888888 : CLR_DARK_BLUE);
            // Each tab is its text width plus 4 pixels of padding on each side. The next tab
            // starts 4 pixels after it.
            int w=stringWidth(parts[i], font)+2*space;
            g.fillRect(x, y, w, h);
            g.fillRect(x-1, y+1, 1, h-2);
            g.fillRect(x+w, y+1, 1, h-2);
            g.setColor(0xFFFFFF);
            drawString(g, parts[i], x+space, y+(h-getFontHeight(font))/2, Graphics.LEFT|Graphics.TOP, font);
            x+=w+space;
        }
    }

    public boolean processKey()
    {
        // FIRE always toggles. LEFT only switches to option 0 and RIGHT only to option 1.
        if(keyPress==Canvas.FIRE || keyPress==Canvas.LEFT && !all || keyPress==Canvas.RIGHT && all)
        {
            all=!all;
            ((ScreenList)GameScreen.currentScreen).updateList();
            return true;
        }
        // LEFT or RIGHT aimed at the option that is already active is still consumed.
        if(keyPress==Canvas.LEFT || keyPress==Canvas.RIGHT)
            return true;
        return false;
    }

    public int leftSoftkey()
    {
        return Text_ID.Select;
    }
}
