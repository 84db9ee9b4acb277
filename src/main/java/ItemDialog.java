/*
 * A conversation entry built from a message table and a user table. Unread incoming messages show
 * in big font. FIRE loads the messages for the group chat, or for the user when there is no chat
 * id, then marks the entry read and shows it in medium font.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

public class ItemDialog extends ItemPost
{
    public boolean read;
    public String id, userID, chatID;

    public ItemDialog(Hashtable h, Hashtable u)
    {
        init(h, u);
    }

    public void init(Hashtable h, Hashtable u)
    {
        mode = PART_PHOTO | PART_NAME | PART_MESSAGE | PART_TIME;
        userID=(String)h.get("uid");
        chatID=(String)h.get("chat_id");
        user=(User)u.get(userID);
        id=(String)h.get("mid");
        time=1000L*Long.parseLong((String)h.get("date"));
        // Outgoing messages (out "1") count as read whatever their read_state is.
        read=h.get("read_state").equals("1") || h.get("out").equals("1");
        if(!read)
            fontMessage=SIZE_BIG;
        post=(String)h.get("body");
        parseMessage();
    }

    public boolean processKey()
    {
        if(trackAvatarClick())
            return true;
        if(keyPress==Canvas.FIRE)
        {
            // A group chat is addressed by chat_id, and a one-to-one dialog by uid.
            Connect.start(Connect.MODE_GET_MESSAGES, 0, chatID!=null ? "chat_id="+chatID : "uid="+userID);
            read=true;
            fontMessage=SIZE_MEDIUM;
            // The message is parsed again so it picks up the medium font.
            parseMessage();
            return true;
        }
        return false;
    }

    public int leftSoftkey()
    {
        return Text_ID.Select;
    }
}
