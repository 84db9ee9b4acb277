/*
 * Wall or feed post row with photo, author line, text, attachments, and date with counters. load
 * fills it from a response table and profile map; the three-argument constructor builds a
 * just-posted entry for the current user. activate maps the menu choice back to a fixed action
 * number.
 */
import java.util.Hashtable;

public class WallPost extends FeedItem {
	protected String postId;
	
	public WallPost(Hashtable item, Hashtable profileData) {
		// A parse error is printed and the post stays partly filled.
		try {
			load(item, profileData);
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public WallPost(String pid, String text, String attachment) {
		sectionFlags = 1 | 2 | 4 | 64 | 256;
		author = (UserProfile) UiResources.users.get(UiResources.userID);
		postId = pid;
		time = System.currentTimeMillis();
		this.text = text;
		likeCount = 0;
		liked = false;
		likable = true;
		commentable = true;
		commentCount = 0;
		if (attachment != null)
			attachmentKeys = new String[] { attachment };
		wrapText();
	}

	public WallPost() {}

	public void load(Hashtable wallPost, Hashtable profileData) {
		sectionFlags = 1 | 2 | 4 | 64 | 256;
		// from_id falls back to source_id and id to post_id; the date in seconds is stored in
		// milliseconds.
		String fromId = (String) wallPost.get("from_id");
		if (fromId == null)
			fromId = (String) wallPost.get("source_id");
		author = (UserProfile) profileData.get(fromId);
		
		postId = (String) wallPost.get("id");
		if (postId == null) postId = (String) wallPost.get("post_id");
		time = Long.parseLong((String) wallPost.get("date")) * 1000;
		text = (String) wallPost.get("text");
		Hashtable likes = (Hashtable) wallPost.get("likes");
		likeCount = Integer.parseInt((String) likes.get("count"));
		liked = likes.get("user_likes").equals("1");
		likable = true;
		Hashtable comments = (Hashtable) wallPost.get("comments");
		commentable = comments.get("can_post").equals("1");
		commentCount = Integer.parseInt((String) comments.get("count"));
		parseAttachments(wallPost);
		// An empty post whose source data is profile_photo gets string 120 when author.sex is 1,
		// otherwise 119, so author must be found here.
		if (wallPost.get("post_source") != null &&
				(text == null || text.length() == 0)) {
			Hashtable source = (Hashtable) wallPost.get("post_source");
			if (source.get("type") != null && source.get("type").equals("vk") &&
					source.get("data") != null && source.get("data").equals("profile_photo"))
				text = UiResources.getString(author.sex == 1 ? 120 : 119);
		}
		// Wrapped last, once text is final.
		wrapText();
	}
	
	public boolean activate() {
		if (handleProfileTap()) return true;
		
		if (submenu != null) {
			if (!submenu.handleInput()) {
				if (UiResources.keyPress == 8) {
					int action = submenu.selected;
					// Menu order is like, comment, 110, 111, each only when its condition holds;
					// the shifts undo missing entries. Example: likable, not commentable,
					// likeCount 0 gives [107, 111], and index 1 becomes 2, then 3, comments.
					if (!likable) ++action;
					if (!commentable && action >= 1) ++action;
					if (likeCount <= 0 && action >= 2) ++action;
					
					String ownerId = author.uid;
					// On screen 9 the wall owner is the screen's user, or the current user when
					// param is null, not the post author.
					if (UiResources.screenType == 9) {
						ownerId = ((ItemListScreen) MainCanvas.currentScreen).param;
						if (ownerId == null) ownerId = UiResources.userID;
					}
					
					switch (action) {
					case 0:
						liked = !liked;
						VkApi.addRequest(liked ? 15 : 16, 1, "post|" +
								ownerId + "|" + postId);
						// The count changes locally at once, without waiting for the request.
						likeCount += liked ? 1 : -1;
						break;
					case 1:
						inputText = TextInputScreen.promptText(UiResources.getString(109), null, 0);
						if (inputText != null && inputText.length() > 0) {
							VkApi.addRequest(17, 1, ownerId + "|post_id=" + postId + "|" + inputText);
							++commentCount;
						}
						break;
					case 2:
						VkApi.addRequest(18, 0, "post|" +
								ownerId + "|" + postId);
						break;
					case 3: // comments
						VkApi.addRequest(19, 0, ownerId +
								"|post_id=" + postId);
						break;
					}
					submenu = null;
				} else if (UiResources.keyPress == -7)
					submenu = null;
			}
			return true;
		}
		
		if (UiResources.keyPress == 8) {
			// Returns true even when no menu opens.
			if (likable || commentable)
				buildMenu();
			return true;
		}
		
		return false;
	}
	
	public int leftSoftkey() {
		return (likable || commentable) ? 2 : -1;
	}
	
	private void buildMenu() {
		submenu = new SelectList();
		
		if (likable) submenu.add(liked ? 108 : 107);
		if (commentable) submenu.add(109);
		if (likeCount > 0) submenu.add(110);
		if (commentCount > 0) submenu.add(111);
	}
}
