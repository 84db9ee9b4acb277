/*
 * A private message built from local text or from a message table; on keyPress 8 it prompts for a
 * reply, queues request 17 and adds the reply to the open list.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.TextField;

// A private user-to-user message.
public class PrivateMessage extends FeedItem {

    public PrivateMessage(String text) {
        sectionFlags = 135;
        this.text = text;
        // Local messages are stamped with the current time and have the current user as author.
        time = System.currentTimeMillis();
        author = (UserProfile)UiResources.users.get(UiResources.userID);
        wrapText();
    }

    public PrivateMessage(Hashtable message) {
        parseMessage(message);
    }

    public void parseMessage(Hashtable message) {
        sectionFlags = 135;
        String authorId = ((String)message.get("from_id"));
        // Tables without from_id fall back to user_id, and those without text fall back to
        // message.
        if (authorId == null) {
            authorId = ((String)message.get("user_id"));
        }
        author = (UserProfile)UiResources.users.get(authorId);
        time = Long.parseLong((String)message.get("date")) * 1000;
        text = (String)message.get("text");
        if (text == null) {
            text = (String)message.get("message");
        }
        wrapText();
    }

    public boolean activate() {
        if (handleProfileTap()) {
            return true;
        }

        if (UiResources.keyPress == 8) {
            // The prompt result is kept in label; an empty or cancelled prompt sends nothing but
            // still consumes the key.
            label = TextInputScreen.promptText(UiResources.getString(109), null,
                                               TextField.ANY);
            if (label != null && label.length() > 0) {
                // The argument is "<param>|<text>". The message is added to the open list at
                // once, without waiting for the request.
                VkApi.addRequest(17, 1,
                                 ((ItemListScreen)MainCanvas.topScreen).param + "|" + (label));
                ((ItemListScreen)MainCanvas.topScreen).addItem(new PrivateMessage(label));
            }
            return true;
        }
        return false;
    }

    public int leftSoftkey() {
        // This is the same string id as the prompt title.
        return 109;
    }

}
