/*
 * A row showing an image and one ellipsized line of text; on keyPress 8 it stores its url as
 * UiResources.photoURL and queues request 11 for messageTo.
 */
import javax.microedition.lcdui.Graphics;

// A row with an icon and a single line of text.
public class IconTextItem extends MenuRow {

    public String url, iconUrl;

    IconTextItem(String text, String url, String iconUrl) {
        label = text;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    public int getHeight() {
        // The row is two pixels taller than the larger of the image and a font 1 line, so both can
        // be centered vertically.
        return Math.max(UiResources.getImageHeight(getIconSize()),
                        UiResources.getLineHeight(1)) + 2;
    }

    public void drawRow(Graphics g, int y, int width, boolean active) {
        int lineHeight = getHeight();
        int identifierKey = getIconSize();
        if (active) {
            g.setColor(UiResources.CLR_SELECTOR);
            g.fillRect(0, y, width, lineHeight);
        }
        g.setColor(0x000000);
        UiResources.drawImage(g, identifierKey, 10, y + (lineHeight - UiResources.getImageHeight(identifierKey)) / 2,
                              Graphics.TOP | Graphics.LEFT);
        // The image sits 10 pixels from the left and the text starts 10 pixels after it; the text
        // is cut to the width left after those 20 pixels and the image.
        UiResources.drawTextEllipsized(g, label, 10 + 10 + UiResources.getImageWidth(identifierKey),
                                       y + (lineHeight - UiResources.getLineHeight(1)) / 2, Graphics.TOP | Graphics.LEFT,
                                       1, width - 10 - 10 - UiResources.getImageWidth(identifierKey));
    }

    public int getIconSize() {
        // This value is passed as the image argument to getImageHeight, getImageWidth and
        // drawImage.
        return 32;
    }

    public boolean activate() {
        if (UiResources.keyPress == 8) {
            // photoURL is set and photoData cleared before request 11 is queued with
            // messageTo.
            UiResources.photoURL = url;
            UiResources.photoData = null;
            VkApi.addRequest(11, 0, UiResources.messageTo);
            return true;
        }
        return false;
    }

    public int leftSoftkey() {
        return 54;
    }

}
