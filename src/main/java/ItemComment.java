/*
 * A comment entry built either from a response table or locally from newly typed text. FIRE asks
 * for a comment, sends it for the current list screen's param, and appends a local copy to that
 * list. Clicks on the avatar are handled before FIRE.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

public class ItemComment extends ItemPost
{
    public ItemComment(String s)
    {
        mode = PART_PHOTO | PART_NAME | PART_MESSAGE | PART_TIME;
        post=s;
        // A local comment is stamped with the current time and the current user.
        time = System.currentTimeMillis();
        user=(User)users.get(userID);
        parseMessage();
    }

    public ItemComment(Hashtable h)
    {
        init(h);
    }

    public void init(Hashtable h)
    {
        mode = PART_PHOTO | PART_NAME | PART_MESSAGE | PART_TIME;
        String s=(String)h.get("from_id");
        // The author id comes from from_id, or from uid when from_id is absent.
        if(s==null)
            s=(String)h.get("uid");
        user=(User)users.get(s);
        // The date is in seconds, so it is scaled to milliseconds.
        time= 1000L*Long.parseLong((String)h.get("date"));
        post=(String)h.get("text");
        // The text comes from text, or from message when text is absent.
        if(post==null)
            post=(String)h.get("message");
        parseMessage();
    }

    public boolean processKey()
    {
        if(trackAvatarClick())
            return true;
        if(keyPress==Canvas.FIRE)
        {
            s=TextEditor.inputString(getString(Text_ID.Comment), null, 0);
            // Empty or cancelled input sends nothing, but the key is still consumed.
            if(s != null && s.length() > 0)
            {
                Connect.start(Connect.MODE_SEND_COMMENT, 1, ((ScreenList)GameScreen.currentScreen).param+"|"+s);
                ((ScreenList)GameScreen.currentScreen).add(new ItemComment(s));
            }
            return true;
        }
        return false;
    }

    public int leftSoftkey()
    {
        return Text_ID.Comment;
    }
}
