/*
 * Builds a news feed row: ordinary posts go through the wall post parsing. Friend, photo and
 * photo-tag events become a fixed sentence chosen by the source's sex, plus a strip of pictures,
 * with likes and comments turned off.
 */
import java.util.Hashtable;
import java.util.Vector;

public class ItemNews extends ItemWallPost {
	public ItemNews(Hashtable h, Hashtable users) {
		init(h, users);
	}

	public void init(Hashtable h, Hashtable users) {
		String type = (String) h.get("type");
		if (type.equals("post")) {
			super.init(h, users);
		} else {
			mode = PART_PHOTO | PART_NAME | PART_MESSAGE | PART_PICTURES | PART_TIME;
			user = (User) users.get(h.get("source_id"));
			time = Long.parseLong((String) h.get("date")) * 1000;
			likeAllowed = false;
			commentAllowed = false;
			if (type.equals("friend")) {
				post = getString(user.sex == User.SEX_FEMALE ? Text_ID.AddedFriendsFemale : Text_ID.AddedFriendsMale);
				Vector v = (Vector) h.get("friends");
				// The loop reads from index 1, so element 0 of the list is skipped and the array
				// holds one entry fewer; a list of 4 gives 3 pictures.
				pictures = new String[v.size() - 1];
				for (int i = 0; i < pictures.length; ++i) {
					// Friend events show each new friend's picture, found by uid in the users
					// table passed in.
					pictures[i] = ((User) users.get(((Hashtable) v.elementAt(i + 1)).get("uid"))).pictureUrl;
				}
			} else if (type.equals("photo")) {
				post = getString(user.sex == User.SEX_FEMALE ? Text_ID.AddedPhotosFemale : Text_ID.AddedPhotosMale);
				Vector v = (Vector) h.get("photos");
				pictures = new String[v.size() - 1];
				for (int i = 0; i < pictures.length; ++i) {
					pictures[i] = (String) ((Hashtable) v.elementAt(i + 1)).get("src");
				}
			} else if (type.equals("photo_tag")) {
				post = getString(user.sex == User.SEX_FEMALE ? Text_ID.MarkedOnPhotosFemale : Text_ID.MarkedOnPhotosMale);
				Vector v = (Vector) h.get("photo_tags");
				pictures = new String[v.size() - 1];
				for (int i = 0; i < pictures.length; ++i) {
					pictures[i] = (String) ((Hashtable) v.elementAt(i + 1)).get("src");
				}
			} else {
				System.out.println("Add support for " + type + " news!!!!!!!!!!!!!!");
			}
			parseMessage();
		}
	}
}
