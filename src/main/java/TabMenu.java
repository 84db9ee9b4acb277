/*
 * A row of seven icon tabs spread evenly across the screen, with a TextLabel showing the selected
 * tab's name under the icons. Keys go to the selected tab first; if it does not consume them, keys
 * 2 and 5 move the selection with wraparound.
 */
import javax.microedition.lcdui.Graphics;

public class TabMenu extends MenuRow {
    public MenuRow[] items;
    public int selected;

    public TabMenu() {
        addItem(new MenuRow(UiResources.getString(24), 12,
                            106));
        addItem(new MenuRow(UiResources.getString(21), 14,
                            116, UiResources.messages, true));
        addItem(new MenuRow(UiResources.getString(19), 16,
                            115));
        addItem(new MenuRow(UiResources.getString(22), 18,
                            117));
        addItem(new MenuRow(UiResources.getString(20), 20,
                            119));
        addItem(new MenuRow(UiResources.getString(59), 22,
                            20));
        addItem(new MenuRow(UiResources.getString(23), 24,
                            109));

        submenu = new TextLabel();
        selected = 0;
    }

    /**
     * Grows the array by one copy per call, so tabs keep the order in which they are added.
     */
    public void addItem(MenuRow x) {
        if (items == null) {
            items = new MenuRow[1];
        } else {
            MenuRow[] newItems = new MenuRow[items.length + 1];
            System.arraycopy(items, 0, newItems, 0, items.length);
            items = newItems;
        }
        items[items.length - 1] = x;
    }

    public int getHeight() {
        return Math.max(0, UiResources.getImageHeight(12) + 2);
    }

    public void drawRow(Graphics g, int y, int width, boolean active) {
        // The counts of tabs 1 and 2 are refreshed from UiResources on every paint.
        items[1].count = UiResources.messages;
        items[2].count = UiResources.friendRequests;
        for (int i = 0; i < items.length; i++) {
            // Tab i is centered at screenWidth*(2i+1)/(2n); for 240 pixels and 7 tabs, tab 0 is at
            // 17 and tab 3 is at 120. The fourth argument is the right edge of that tab's slot.
            items[i].paintDashboard(g, (UiResources.screenWidth * (1 + 2 * i)) / (2 * items.length),
                                 y + (getHeight() - UiResources.getImageHeight(12)) / 2, UiResources.screenWidth * (i+1) / items.length,
                                 active && selected == i);
            if (active && selected == i) {
                ((TextLabel)submenu).setLabel(items[i].label,
                                              (UiResources.screenWidth * (1 + 2 * i)) / (2 * items.length),
                                              y + (getHeight() + UiResources.getImageHeight(12)) / 2 + 1);
            }
        }
    }

    public boolean activate() {
        if (UiResources.mousePressed || UiResources.mouseIsPressed || UiResources.mouseReleased) { // Touch mode
            // A touch picks the slot under mouseX: x 100 on a 240 pixel screen with 7 tabs gives
            // 700/240 = 2.
            selected = UiResources.mouseX * items.length / UiResources.screenWidth;
        }

        // Regular keypad menu navigation.
        if (!items[selected].activate()) {
            switch (UiResources.keyPress) {
            case 2:
                // Adding items.length before the modulo keeps the result non-negative, so key 2 on
                // tab 0 goes to tab 6.
                selected = (selected + items.length - 1) % items.length;
                break;
            case 5:
                selected = (selected + 1) % items.length;
                break;
            default:
                return false;
            }
        }

        return true;
    }

}
