import java.util.Hashtable;

// An album in a user's photo albums.
public class PhotoAlbumItem extends FeedItem {

    public String albumId;

    PhotoAlbumItem(Hashtable album) {
        parseAlbum(album);
    }

    public void parseAlbum(Hashtable album) {
        sectionFlags = 7;
        albumId = (String)album.get("album_id");
        // Caption joins title and size, e.g. title "Trip" and size "12" give "Trip (12)". A
        // missing title or size is written as "null" by string concatenation.
        caption = album.get("title") + " (" + album.get("size") + ")";
        text = (String)album.get("description");
        imageKey = (String)album.get("thumb_src");
        if (imageKey == null) {
            imageKey = "32"; // Fallback image key.
        }
        wrapText();
    }

    public boolean activate() {
        // Only acts when keyPress is 8. The request argument has the form "<owner>|<albumId>".
        if (UiResources.keyPress == 8) {
            // Albums of a screen without a param belong to the current user.
            VkApi.addRequest(24, 0, (((ItemListScreen)MainCanvas.topScreen).param == null
                                     ? UiResources.userID
                                     : ((ItemListScreen)MainCanvas.topScreen).param) + "|" + albumId);
            return true;
        }
        return false;
    }

    public int leftSoftkey() {
        return 7;
    }

}
