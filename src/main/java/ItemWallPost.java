/*
 * Represents one wall post as a list item. It fills the ItemPost fields either from a parsed
 * server record or from values for a post the current user just wrote, then lets the user act on
 * it by key. FIRE opens a submenu of only the allowed actions. A second FIRE maps the chosen row
 * back to a fixed action number, starts the matching Connect request and updates the local like
 * and comment counts at once. The child field holds the open menu and decides which branch of
 * processKey runs.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

public class ItemWallPost extends ItemPost
{
    /**
     * Post id sent with every like, comment and view request.
     */
    protected String id;
    
    public ItemWallPost(Hashtable cmd, Hashtable usrs)
    {
        init(cmd, usrs);
    }
    
    /**
     * Builds a post by the current user, with no likes or comments yet and both actions allowed; a
     * null image URL leaves pictures unset.
     */
    public ItemWallPost(String id, String text, String urlImage_ForPost)
    {
        mode = PART_PHOTO | PART_NAME | PART_MESSAGE | PART_PICTURES | PART_TIME_AND_LIKES;
        user = (User)users.get(BaseClass.userID);
        this.id = id;
        time = System.currentTimeMillis();
        post = text;
        likes = 0;
        likeIt = false;
        likeAllowed = true;
        commentAllowed = true;
        comments = 0;
        if(urlImage_ForPost != null)
            pictures = new String[]{urlImage_ForPost};
        parseMessage();
    }
    
    public ItemWallPost()
    {
        
    }
    
    /**
     * from_id falls back to source_id and id falls back to post_id; the likes and comments tables
     * and their count, user_likes and can_post keys are read without null checks.
     */
    public void init(Hashtable cmd, Hashtable usrs)
    {
        mode = PART_PHOTO | PART_NAME | PART_MESSAGE | PART_PICTURES | PART_TIME_AND_LIKES;
        String userID = (String)cmd.get("from_id");
        if(userID == null)
            userID = (String)cmd.get("source_id");
        user = (User)usrs.get(userID);
        id = (String)cmd.get("id");
        if(id == null)
            id = (String)cmd.get("post_id");
        // The record's date is in seconds, and multiplying gives the milliseconds that
        // System.currentTimeMillis uses, so 1000 becomes 1000000.
        time = Long.parseLong((String)cmd.get("date"))*1000;
        post = (String)cmd.get("text");
        Hashtable likesTable = (Hashtable)cmd.get("likes");
        likes = Integer.parseInt((String)likesTable.get("count"));
        likeIt = likesTable.get("user_likes").equals("1");
        likeAllowed = true;
        Hashtable commentsTable = (Hashtable)cmd.get("comments");
        commentAllowed = commentsTable.get("can_post").equals("1");
        comments = Integer.parseInt((String)commentsTable.get("count"));
        parseAttachments(cmd);
        // An empty post whose source marks a profile photo gets a stock caption chosen by the
        // author's sex instead of blank text.
        if(cmd.get("post_source") != null)
            if(post == null || post.length() == 0)
            {
                Hashtable src = (Hashtable)cmd.get("post_source");
                if(src.get("type") != null && src.get("type").equals("vk") && src.get("data") != null && src.get("data").equals("profile_photo"))
                    post = getString(user.sex == User.SEX_FEMALE ? Text_ID.ProfilePhotoFemale : Text_ID.ProfilePhotoMale);
            }
        parseMessage();
    }
    
    public boolean processKey()
    {
        if(trackAvatarClick())
            return true;
        // While the menu is open, every key is consumed here, including ones the menu ignores.
        if(child != null)
        {
            if(!child.processKey())
            {
                if(keyPress == Canvas.FIRE)
                {
                    // map the selected row back to the full option list, skipping hidden options
                    int n = child.selected;
                    // Example: with likes allowed, comments not allowed and zero likes, the menu
                    // is Like then ViewComments, so row 1 becomes 2 after the comment check and 3
                    // after the likes check, which is view comments.
                    if(!likeAllowed)
                        n++;
                    if(!commentAllowed && n >= 1)
                        n++;
                    if(likes <= 0 && n >= 2)
                        n++;
                    String userID = user.uid;
                    // Requests go to the post author, except on the wall screen, where the wall
                    // owner's id is used: the screen's param, or the current user when that is
                    // null.
                    if(BaseClass.gameState == STATE_WALL)
                        if((userID = ((ScreenList)GameScreen.currentScreen).param) == null)
                            userID = BaseClass.userID;
                    switch(n)
                    {
                        case 0:
                            // The flag flips before the request so the mode sent matches the new
                            // state, and the count moves by one to match it.
                            likeIt = !likeIt;
                            Connect.start(likeIt ? Connect.MODE_LIKE : Connect.MODE_DONT_LIKE, 1, "post|" + userID + "|" + id);
                            likes += likeIt ? 1 : -1;
                            break;
                        case 1:
                            String s = TextEditor.inputString(getString(Text_ID.Comment), null, 0);
                            if(s != null && s.length() > 0)
                            {
                                Connect.start(Connect.MODE_SEND_COMMENT, 1, userID + "|post_id=" + id + "|" + s);
                                comments++;
                            }
                            break;
                        case 2:
                            Connect.start(Connect.MODE_VIEW_LIKES, 0, "post|" + userID + "|" + id);
                            break;
                        case 3:
                            Connect.start(Connect.MODE_VIEW_COMMENTS, 0, userID + "|post_id=" + id);
                            break;
                    }
                    // Any action closes the menu, and the right soft key closes it without one.
                    child = null;
                }
                else if(keyPress == GameScreen.KEY_RIGHT_SOFT)
                    child = null;
            }
            return true;
        }
        if(keyPress == Canvas.FIRE)
        {
            // With neither like nor comment allowed, no menu opens, which matches leftSoftkey
            // returning -1; FIRE is still consumed.
            if(likeAllowed || commentAllowed)
                setOptionsMenu();
            return true;
        }
        return false;
    }

    public int leftSoftkey()
    {
        return likeAllowed || commentAllowed ? Text_ID.Menu : -1;
    }
    
    /**
     * Rows are added in the fixed order that processKey assumes when it maps the selection back.
     */
    private void setOptionsMenu()
    {
        child = new SubMenu();
        if(likeAllowed)
            child.add(likeIt ? Text_ID.DontLike : Text_ID.Like);
        if(commentAllowed)
            child.add(Text_ID.Comment);
        if(likes > 0)
            child.add(Text_ID.ViewLikes);
        if(comments > 0)
            child.add(Text_ID.ViewComments);
    }
}
