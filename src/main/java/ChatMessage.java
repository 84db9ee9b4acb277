/*
 * Holds one message parsed from a table, with its author looked up in the given profileData rather
 * than the global user table. On keyPress 8 it queues request 6 for the sender and redraws itself
 * in font 1.
 */
import java.util.Hashtable;

public class ChatMessage extends FeedItem {
    public boolean unread;
    public String userId;

    public String messageId;
    public String chatId;

    public ChatMessage(Hashtable message, Hashtable profileData) {
        parseMessage(message, profileData);
    }

    public void parseMessage(Hashtable message, Hashtable profileData) {
        sectionFlags = 135;
        userId = (String)message.get("user_id");
        chatId = (String)message.get("chat_id");
        author = (UserProfile)profileData.get(userId);
        messageId = (String)message.get("message_id");
        time = Long.parseLong((String)message.get("date")) * 1000;
        // unread is true when read_state or out equals "1"; otherwise the message is drawn in font
        // 2.
        unread = message.get("read_state").equals("1") || message.get("out").equals("1");
        if (!unread) {
            fontSize = 2;
        }
        text = (String)message.get("body");
        wrapText();
    }

    public boolean activate() {
        if (handleProfileTap()) {
            return true;
        }

        if (UiResources.keyPress == 8) {
            VkApi.addRequest(6, 0, "user_id=" + userId);
            unread = true;
            fontSize = 1;
            // Rewrap because the font change can move the line breaks.
            wrapText();
            return true;
        }
        return false;
    }

    public int leftSoftkey() {
        return 7;
    }

}
