/*
 * A file-list row for a picture file. FIRE stores the file's URL as photoURL, clears any held
 * photoData and starts an upload to the messageTo target.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemFoto extends Item
{
    public String iconUrl; 
    public String fileUrl;

    ItemFoto(String s, String _fileUrl, String _iconUrl)
    {
        super();
        this.s=s;
        fileUrl=_fileUrl;
        iconUrl=_iconUrl;
    }

    /**
     * Every row uses the picture-file icon. Painting ignores the inherited icon field.
     */
    public int getIcon()
    {
        return Resource.IM_PICTURE_FILE;
    }

    public int getHeight()
    {
        // The row fits whichever is taller, the icon or a text line, plus 2 pixels.
        return Math.max(getFrameHeight(getIcon()), getFontHeight(SIZE_MEDIUM))+2;
    }

    public void paint(Graphics g, int y, int width, boolean selected)
    {
        int h=getHeight();
        int icon=getIcon();
        if(selected)
        {
            g.setColor(CLR_SELECTOR);
            g.fillRect(0, y, width, h);
        }
        
        // The icon and text are drawn in black.
        g.setColor(0);
        drawFrame(g, icon, DELTA_X, y+(h-getFrameHeight(icon))/2, Graphics.LEFT|Graphics.TOP);
        drawStringFit(g, s, DELTA_X*2+getFrameWidth(icon), y+(h-getFontHeight(SIZE_MEDIUM))/2, Graphics.LEFT|Graphics.TOP, SIZE_MEDIUM, width-DELTA_X*2-getFrameWidth(icon));
    }

    public boolean processKey()
    {
        if(keyPress==Canvas.FIRE)
        {
            photoURL=fileUrl;
            // Any earlier photo bytes are dropped, so the upload starts from photoURL.
            photoData=null;
            Connect.start(Connect.MODE_UPLOAD_PHOTO, 0, messageTo);
            return true;
        }
        return false;
    }

    public int leftSoftkey()
    {
        return Text_ID.Send;
    }
}
