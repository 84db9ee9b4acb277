/*
 * Draws two labeled segments side by side, the chosen one in dark blue and the other in grey, and
 * switches between them on keys, reloading the top ItemListScreen on each switch.
 */
import javax.microedition.lcdui.Graphics;

// A two-button navigation header.
public class SegmentedToggle extends MenuRow {
    public boolean onLeft = true; // Whether the left option is selected.
    /**
     * Static, so every instance shares the same font for sizing and drawing.
     */
    public static int fontIndex = 1;

    public int getHeight() {
        return Math.max(0, UiResources.getLineHeight(fontIndex) + 4);
    }

    public void drawRow(Graphics g, int y, int width, boolean active) {
        if (active) {
            g.setColor(UiResources.CLR_SELECTOR);
            g.fillRect(0, y, width, getHeight());
        }

        int pad = 4;
        // Segments are two pixels shorter than the row and start one pixel down.
        int height = getHeight() - 2;
        y++;
        int x = pad;
        String labels[] = {
            UiResources.getString(57),
            UiResources.getString(58)
        };
        for (int i = 0; i < labels.length; i++) {
            g.setColor((onLeft == (i == 0)) ? UiResources.CLR_DARK_BLUE : 0x888888);
            // Each segment is as wide as its text plus 4 pixels on each side, and the next one
            // starts 4 pixels after it.
            int pageWidth = UiResources.getTextWidth(labels[i], fontIndex) + pad * 2;
            // Background.
            g.fillRect(x, y, pageWidth, height);
            // Outline.
            g.fillRect(x - 1, y + 1, 1, height - 2); // Left.
            g.fillRect(x + pageWidth, y + 1, 1, height - 2); // Right.
            // Text.
            g.setColor(0xffffff);
            UiResources.drawText(g, labels[i], x + pad, y + (height - UiResources.getLineHeight(fontIndex))/2,
                                 Graphics.TOP | Graphics.LEFT, fontIndex);
            x += pageWidth + pad;
        }

    }

    public boolean activate() {
        // keyPress 8 always flips. 2 flips only from the right segment and 5 only from the
        // left. Every flip reloads the list.
        if (UiResources.keyPress == 8 || (UiResources.keyPress == 2 && !onLeft) ||
            (UiResources.keyPress == 5 && onLeft)) {
            onLeft = !onLeft;
            ((ItemListScreen)MainCanvas.topScreen).reloadItems();
            return true;
        }
        // A 2 or 5 that does not flip is still consumed, so focus stays on the row.
        if (UiResources.keyPress == 2 || UiResources.keyPress == 5) {
            return true;
        }
        return false;
    }

    public int leftSoftkey() {
        return 7;
    }

}
