import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//Item for text editor. Tap "options" to enter text. Important: title and message are regarded as title and text
//of the question, while post is regarded as value (response).
public class ItemEdit extends ItemPost
{
    private int maxLen;
    private boolean unmasked;

    ItemEdit(String title, int maxLen)
    {
        mode = PART_NAME | PART_MESSAGE;
        this.title = title;
        this.maxLen = maxLen;
        unmasked=true;
    }

    ItemEdit(String title, String value, int maxLen, boolean unmasked)
    {
        mode = PART_NAME | PART_MESSAGE;
        this.title = title;
        this.maxLen = maxLen;
        post = value;
        this.unmasked=unmasked;
        // Masked fields run parseMessage on a row of '*' of the same length. post is then
        // restored, so only the laid-out text is masked.
        if(!unmasked && value!=null)
        {
            post = "";
            for (int i = 0; i < value.length(); i++)
                post+="*";
        }
        parseMessage();
        post = value;
    }

    protected void drawPart(Graphics g, int part, int deltaX, int y, int width)
    {
        if (part==PART_MESSAGE)
        {
            g.setColor(CLR_DARK_BLUE);
            // Only the message part, the value, gets a frame.
            g.drawRect(deltaX-1, y-1, width-DELTA_X*2, partHeight(part)-1);
        }
        super.drawPart(g, part, deltaX, y, width);
    }

    protected int partHeight(int part)
    {
        if (part==PART_MESSAGE)
        {
            // With no message, the message part still reserves one text line plus 3 pixels, so the empty box
            // stays visible.
            if (message==null)
                return getFontHeight(fontMessage)+3;
            else
                return super.partHeight(part)+2;
        }
        else
            return super.partHeight(part);
    }

    public boolean processKey()
    {
        if(keyPress==Canvas.FIRE)
        {
            // The editor may return null. post then stays null and no masking happens.
            String _post=TextEditor.inputString(title, post, maxLen, !unmasked);
            post=_post;
            if(!unmasked && post!=null)
            {
                post = "";
                for (int i = 0; i < _post.length(); i++)
                    post+="*";
            }
            parseMessage();
            // post always ends up holding the real text, whatever was laid out.
            post=_post;
            return true;
        }
        return false;
    }

    public int leftSoftkey()
    {
        return Text_ID.Edit;
    }
}
