/*
 * Builds one conversation preview from a message table or from local values, then handles its
 * keys. keyPress 8 opens a three-entry SelectList, and while that list is open every key goes to
 * it first; the chosen entry becomes a command or a screen change.
 */
import java.util.Hashtable;

// A single message preview as shown on the conversations screen.
public class ChatItem extends FeedItem {
    protected String messageId;

    public ChatItem(Hashtable message) {
        sectionFlags = 197;
        author = (UserProfile)UiResources.users.get(message.get("from_id"));
        // date is in seconds, and multiplying by 1000 gives milliseconds, the same unit the second
        // constructor gets from currentTimeMillis.
        time = Long.parseLong((String)message.get("date")) * 1000;
        text = (String)message.get("body");
        if (message.get("read_state").equals("0")) {
            fontSize = 2;
        }
        messageId = (String)message.get("message_id");
        parseAttachments(message);
        // wrapText runs last because it depends on the text and fontSize set above.
        wrapText();
    }

    // Message built from local values, written by the current user.
    public ChatItem(String id, String text, String imageKey) {
        sectionFlags = 197;
        author = (UserProfile)UiResources.users.get(UiResources.userID);
        time = System.currentTimeMillis();
        this.text = text;
        messageId = id;
        if (imageKey != null) {
            attachmentKeys = new String[] { imageKey };
        }
        wrapText();
    }

    public boolean activate() {
        if (handleProfileTap()) {
            return true;
        }

        if (submenu != null) {
            // While the submenu is open, every key is consumed here: -7 closes it, 8 acts on the
            // selected position and closes it, and any other key just returns true.
            if (!submenu.activate()) {
                switch (UiResources.keyPress) {
                case -7:
                    submenu = null;
                    break;
                case 8:
                    switch (submenu.selected) {
                    case 0:
                        UiResources.handleCommand(126);
                        break;
                    case 1:
                        UiResources.handleCommand(127);
                        break;
                    case 2:
                        UiResources.nextScreen = 13;
                        break;
                    }
                    submenu = null;
                    return true;
                }
            }
            return true;
        }

        switch (UiResources.keyPress) {
        case 8:
            submenu = new SelectList();
            // The order of the three entries gives the positions 0, 1 and 2 handled in the switch
            // above.
            submenu.add(112);
            submenu.add(106);
            submenu.add(45);
            return true;
        case 15641654:
            UiResources.nextScreen = 13;
            return true;
        }
        return false;
    }

    public int leftSoftkey() {
        return 2;
    }

}
