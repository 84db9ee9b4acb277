/*
 * A selectable row that draws its label, fetched by textId, centered in white on a dark blue box;
 * it has no icon (-1) and hands actionId to MenuRow.
 */
import javax.microedition.lcdui.Graphics;

public class ButtonItem extends MenuRow {
    ButtonItem(int textId, int actionId) {
        super(UiResources.getString(textId), -1, actionId);
    }

    public int getHeight() {
        return Math.max(0, UiResources.getLineHeight(2) + 4);
    }

    public void drawRow(Graphics g, int y, int width, boolean selected) {
        if (selected) {
            g.setColor(UiResources.CLR_SELECTOR);
            g.fillRect(0, y, width, getHeight());
        }

        int pad = 2;
        int height = getHeight() - pad * 2;
        y += pad;
        int displayWidth = UiResources.screenWidth;
        // The box is inset by one eighth of the screen width on each side, but its width comes
        // from the width argument; with both at 240, x is 30 and boxWidth is 180.
        int x = displayWidth / 8;
        int boxWidth = width - x * 2;
        // Background.
        g.setColor(UiResources.CLR_DARK_BLUE);
        g.fillRect(x, y, boxWidth, height);
        // Outline.
        g.fillRect(x - 1, y + 1, 1, height - 2); // Left.
        g.fillRect(x + boxWidth, y + 1, 1, height - 2); // Right.
        // Text.
        g.setColor(0xffffff);
        UiResources.drawText(g, label, width/2, y + (height - UiResources.getLineHeight(2))/2,
                             Graphics.TOP | Graphics.HCENTER, 2);
    }

}
