/*
 * A selectable menu row made of an icon, a text and an optional numeric badge. It paints either as
 * a full-width list row (paint) or as one cell of the dashboard bar (paintDashboard), and both
 * paths share drawAlert for the badge. FIRE runs processAction with the stored action id. The left
 * soft key offers Select only when that id is positive.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Item extends BaseClass
{
    public int icon;
    protected String s;
    /**
     * -1 means no action, so leftSoftkey returns -1 for such rows.
     */
    protected int action=-1;
    public SubMenu child;
    protected boolean showAlert=false, jumpAlert=false;
    public int alertNumber=0;
    public int color=0;
    
    public static final int DELTA_X=10;
    public static final int font=SIZE_MEDIUM;

    public Item()
    {
    }

    public Item(String s, int icon, int action, boolean showAlert)
    {
        init(s, icon, action, 0, false, showAlert);
    }

    public Item(String s, int icon, int action, int alertNumber, boolean jumpAlert)
    {
        init(s, icon, action, alertNumber, jumpAlert, false);
    }

    public Item(String s, int icon, int action, boolean showAlert, int color)
    {
        this.color=color;
        init(s, icon, action, 0, false, showAlert);
    }

    public Item(String s, int icon, int action, int alertNumber)
    {
        init(s, icon, action, alertNumber, false, false);
    }

    public Item(String s, int icon, int action)
    {
        init(s, icon, action, 0, false, false);
    }

    public void init(String s, int icon, int action, int alertNumber, boolean jumpAlert, boolean showAlert)
    {
        this.s=s;
        this.icon=icon;
        this.action=action;
        this.alertNumber=alertNumber;
        this.showAlert=showAlert;
        this.jumpAlert=jumpAlert;
    }

    public boolean isSelectable()
    {
        return true;
    }

    public int getHeight()
    {
        // The row is the icon's frame height plus 1 pixel above and below, and never negative.
        return Math.max(0, getFrameHeight(icon)+2);
    }

    public void paint(Graphics g, int y, int width, boolean selected)
    {
        int h=getHeight();
        if(selected)
        {
            g.setColor(CLR_SELECTOR);
            g.fillRect(0, y, width, h);
        }

        g.setColor(color);
        // The icon sits DELTA_X from the left and is centred vertically in the row.
        drawFrame(g, icon, DELTA_X, y+(h-getFrameHeight(icon))/2, Graphics.LEFT|Graphics.TOP);
        if(showAlert)
        {
            // The warning circle is anchored bottom-right, 5 pixels past the icon's right edge, at
            // the row's bottom.
            drawFrame(g, Resource.IM_CIRCLE, DELTA_X+getFrameWidth(icon)+5, y+h, Graphics.RIGHT|Graphics.BOTTOM);
        }
        // The text starts one DELTA_X gap after the icon and is fitted into the remaining width.
        drawStringFit(g, s, DELTA_X*2+getFrameWidth(icon), y+(h-getFontHeight(SIZE_MEDIUM))/2, Graphics.LEFT|Graphics.TOP, SIZE_MEDIUM, width-DELTA_X*2-getFrameWidth(icon));
    }

    public void paintDashboard(Graphics g, int x, int y, int right, boolean selected)
    {
        // The selected look is the frame right after the icon, so each dashboard icon needs its
        // highlighted frame at icon+1.
        drawFrame(g, icon+(selected ? 1 : 0), x, y, Graphics.TOP|Graphics.HCENTER);
        // The warning blinks: it shows while ticksCounter/10 is even, which is 10 ticks on and 10
        // ticks off.
        if(showAlert && (ticksCounter/10)%2==0)
            drawFrame(g, Resource.IM_WARNING, right, y+2, Graphics.TOP|Graphics.RIGHT);
        drawAlert(g, right, y+getFrameHeight(icon), Graphics.BOTTOM|Graphics.RIGHT);
    }

    public void drawAlert(Graphics g, int x, int y, int anchor)
    {
        // No badge is drawn for a zero or negative count.
        if(alertNumber<=0)
            return;
        int w=getFrameWidth(Resource.IM_CIRCLE);
        int h=getFrameHeight(Resource.IM_CIRCLE);
        // These steps turn the anchor into a top-left position. For example, RIGHT|BOTTOM moves
        // the point left by the circle width and up by its height.
        if((anchor&Graphics.HCENTER)!=0)
            x-=w/2;
        else if((anchor&Graphics.RIGHT)!=0)
            x-=w;
        if((anchor&Graphics.VCENTER)!=0)
            y-=h/2;
        else if((anchor&Graphics.BOTTOM)!=0)
            y-=h;
        if(jumpAlert)
            y-=Math.max(0, 3-Math.abs(ticksCounter%20-3));
        drawFrame(g, Resource.IM_CIRCLE, x, y, Graphics.LEFT|Graphics.TOP);
        g.setColor(0xFFFFFF);
        // The count is drawn in white, centred on the circle with a 1-pixel nudge right and down.
        drawString(g, ""+alertNumber, x+w/2+1, y+(h-getFontHeight(SIZE_MICRO))/2+1, Graphics.TOP|Graphics.HCENTER, SIZE_MICRO);
    }

    public boolean processKey()
    {
        // Only FIRE is consumed; every other key returns false.
        if(keyPress==Canvas.FIRE)
        {
            processAction(action);
            return true;
        }
        return false;
    }

    public int leftSoftkey()
    {
        return action>0 ? Text_ID.Select : -1; 
    }
}
