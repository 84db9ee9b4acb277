/*
 * A list entry for one photo album, filled from a response table with title, size, description and
 * thumbnail. FIRE starts photo loading for the album, keyed by its owner and album id.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

public class ItemAlbum extends ItemPost
{
    public String id;

    ItemAlbum(Hashtable h)
    {
        init(h);
    }

    public void init(Hashtable h)
    {
        mode=PART_PHOTO | PART_NAME | PART_MESSAGE;
        id=(String)h.get("aid");
        // For example, a title "Trip" with size "12" shows as "Trip (12)".
        title=h.get("title")+" ("+h.get("size")+")";
        post=(String)h.get("description");
        avatar=(String)h.get("thumb_src");
        // If thumb_src is missing, the avatar falls back to the key "32", so it is set before
        // parseMessage.
        if(avatar==null)
            avatar="32";
        parseMessage();
    }

    public boolean processKey()
    {
        if(keyPress==Canvas.FIRE)
        {
            // The owner is the current list screen's param, or userID when that is null, joined to
            // the album id with '|'.
            Connect.start(Connect.MODE_PHOTOS, 0, (((ScreenList)GameScreen.currentScreen).param==null ? userID : ((ScreenList)GameScreen.currentScreen).param)+"|"+id);
            return true;
        }
        return false;
    }

    public int leftSoftkey()
    {
        return Text_ID.Select;
    }
}
