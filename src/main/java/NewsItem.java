/*
 * Turns one news entry into a feed item. Entries of type "post" go to WallPost.load. Friend, photo
 * and photo_tag entries get a fixed sentence chosen by the author's sex and a list of image keys,
 * and cannot be liked or commented on.
 */
import java.util.Hashtable;
import java.util.Vector;

public class NewsItem extends WallPost {
    public NewsItem(Hashtable item, Hashtable profileData) {
        try {
            load(item, profileData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(Hashtable item, Hashtable profileData) {
        String type = (String)item.get("type");
        if (type.equals("post")) {
            super.load(item, profileData);
        } else {
            sectionFlags = 199;
            author = (UserProfile)profileData.get(item.get("source_id"));
            time = Long.parseLong((String)item.get("date")) * 1000;
            likable = false;
            commentable = false;
            if (type.equals("friend")) {
                // sex 1 picks string 114 and any other value picks 113; the two photo branches
                // follow the same pattern.
                text = UiResources.getString(author.sex == 1 ? 114 : 113);
                Vector friends = (Vector)item.get("friends");
                // Element 0 of each vector is skipped: element i+1 fills slot i, so a vector of 4
                // gives 3 keys.
                attachmentKeys = new String[friends.size() - 1];
                for (int i = 0; i < attachmentKeys.length; i++) {
                    attachmentKeys[i] =
                        ((UserProfile)profileData.get(((Hashtable)friends.elementAt(i + 1)).get("user_id"))).photoUrl;
                }
            } else if (type.equals("photo")) {
                text = UiResources.getString(author.sex == 1 ? 116 : 115);
                Vector photos = (Vector)item.get("photos");
                attachmentKeys = new String[photos.size() - 1];
                for (int i = 0; i < attachmentKeys.length; i++) {
                    attachmentKeys[i] = (String)((Hashtable)photos.elementAt(i + 1)).get("src");
                }
            } else if (type.equals("photo_tag")) {
                text = UiResources.getString(author.sex == 1 ? 118 : 117);
                Vector photoTags = (Vector)item.get("photo_tags");
                attachmentKeys = new String[photoTags.size() - 1];
                for (int i = 0; i < attachmentKeys.length; i++) {
                    attachmentKeys[i] = (String)((Hashtable)photoTags.elementAt(i + 1)).get("src");

                }
            } else {
                // Unknown types leave text unset here but still go through wrapText.
                System.out.println("Add support for " + type + " news!!!!!!!!!!!!!!");
            }
            wrapText();
        }
    }
}
