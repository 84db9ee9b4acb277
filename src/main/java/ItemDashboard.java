/*
 * A horizontal bar of seven icon items spread evenly across the screen, with a Hint child that
 * shows the highlighted item's label just below it. Each paint refreshes the badges on the second
 * and third items from the messages and friendRequests counters. Keys go to the highlighted item
 * first, and only unhandled LEFT and RIGHT move the highlight, wrapping at both ends. A pointer
 * picks the highlight from its x position.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemDashboard extends Item
{
    public int selected;
    public Item[] items;

    public static final int font=SIZE_MEDIUM;

    public ItemDashboard()
    {
        add(new Item(getString(Text_ID.MainPageCaption), Resource.IM_HOME, ACTION_HISTORY_WALL));
        // This item's badge bounces, and its count is overwritten on every paint.
        add(new Item(getString(Text_ID.Dialogs), Resource.IM_MESSAGES, ACTION_CONNECT_DIALOGS, messages, true));
        add(new Item(getString(Text_ID.Friends), Resource.IM_FRIENDS, ACTION_CONNECT_MY_FRIENDS));
        add(new Item(getString(Text_ID.News), Resource.IM_NEWS, ACTION_CONNECT_NEWS));
        add(new Item(getString(Text_ID.Photos), Resource.IM_PHOTOS, ACTION_CONNECT_MY_MENU_PHOTOS));
        add(new Item(getString(Text_ID.Settings), Resource.IM_SETTINGS, STATE_SETTINGS));
        add(new Item(getString(Text_ID.Refresh), Resource.IM_REFRESH, ACTION_CONNECT_REFRESH));
        child=new Hint();
        selected=0;
    }

    /**
     * The array grows by exactly one on each call, keeping the items in the order they were added.
     */
    public void add(Item n)
    {
        if(items==null)
            items=new Item[1];
        else
        {
            Item[] newItems=new Item[items.length+1];
            System.arraycopy(items, 0, newItems, 0, items.length);
            items=newItems;
        }
        items[items.length-1]=n;
    }

    public int getHeight()
    {
        return Math.max(0, getFrameHeight(Resource.IM_HOME)+2);
    }

    public void paint(Graphics g, int y, int width, boolean _selected)
    {
        // Indexes 1 and 2 are the Dialogs and Friends items, by the order they are added in the
        // constructor.
        items[1].alertNumber=messages;
        items[2].alertNumber=friendRequests;
        for(int i=0; i<items.length; i++)
        {
            // Cell i is centred at (2i+1)*screenWidth/(2n) and ends at (i+1)*screenWidth/n. For
            // example, with width 240 and 7 items, cell 0 is centred at 17 and ends at 34.
            items[i].paintDashboard(g, (2*i+1)*screenWidth/2/items.length, y+(getHeight()-getFrameHeight(Resource.IM_HOME))/2, (i+1)*screenWidth/items.length, _selected && selected==i);
            if(_selected && selected==i)
                ((Hint)child).setHint(items[i].s, (2*i+1)*screenWidth/2/items.length, y+(getHeight()+getFrameHeight(Resource.IM_HOME))/2+1);
        }
    }

    public boolean processKey()
    {
        if(mousePressed || mouseIsPressed || mouseReleased)
            selected=mouseX*items.length/screenWidth;
        if(!items[selected].processKey())
            switch(keyPress)
            {
            case Canvas.LEFT:
                // Adding n-1 keeps the index non-negative, so 0 wraps to the last item.
                selected=(selected+items.length-1)%items.length;
                break;
            case Canvas.RIGHT:
                selected=(selected+1)%items.length;
                break;
            default:
                return false;
            }
        return true;
    }
}
