/*
 * An editable field with a caption and a bordered value box; keyPress 8 opens a text box. When
 * masked is false, the wrapped lines show one asterisk per character while text keeps the real
 * value.
 */
import javax.microedition.lcdui.Graphics;

public class TextField2 extends FeedItem {
    private int inputType;
    private boolean masked;

    TextField2(String fieldLabel, int inputType) {
        sectionFlags = 6;
        caption = fieldLabel;
        this.inputType = inputType;
        // This constructor leaves text and textLines unset, which partHeight handles.
        this.masked = true;
    }

    TextField2(String label, String value, int inputType, boolean visible) {
        sectionFlags = 6;
        caption = label;
        this.inputType = inputType;
        text = value;
        this.masked = visible;
        // The asterisks only feed wrapText; text is set back to the real value right after.
        if (!visible && value != null) {
            text = "";
            for (int i = 0; i < value.length(); i++) {
                text += "*";
            }
        }
        wrapText();
        text = value;
    }

    protected void paintSection(Graphics g, int flag, int x, int y, int maxHeight) {
        if (flag == 4) {
            // Display a bordered box.
            g.setColor(UiResources.CLR_DARK_BLUE);
            // Box width is the fourth argument minus 20. Box height comes from partHeight for the
            // same flag.
            g.drawRect(x - 1, y - 1, maxHeight - 20, partHeight(flag) - 1);
        }
        super.paintSection(g, flag, x, y, maxHeight);
    }

    protected int partHeight(int flag) {
        if (flag == 4) {
            if (textLines == null) {
                // With no wrapped lines yet, the box is one line tall plus 3 pixels; otherwise two
                // pixels are added to the normal height.
                return UiResources.getLineHeight(fontSize) + 3;
            }
            return super.partHeight(flag) + 2;
        }
        return super.partHeight(flag);
    }

    public boolean activate() {
        if (UiResources.keyPress == 8) {
            // A null result leaves text null, and the asterisk step is skipped.
            String enteredText = TextInputScreen.showTextBox(caption, text, inputType, !masked);
            text = enteredText;
            if (!masked && text != null) {
                text = "";
                for (int i = 0; i < enteredText.length(); i++) {
                    text += "*";
                }
            }
            wrapText();
            // Ensure we have the raw text after wrapping.
            text = enteredText;
            return true;
        }
        return false;
    }

    public int leftSoftkey() {
        return 25;
    }
}
