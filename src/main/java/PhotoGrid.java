/*
 * Shows photos as a scrollable grid of square cells and draws only the rows in view. urls and ids
 * are parallel arrays: each index holds an image key and either an "<owner>|<photo>" id or, for a
 * leading entry, null. drawRow clamps scrollOffset3 and sets loadMore near the end. activate turns
 * touch and keys into selectedIndex; on keyPress 8 it opens screen 21 for a null id or queues
 * request 27 with the id.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

// Virtualized photo grid.
public class PhotoGrid extends MenuRow {
    public String[] urls, ids;
    public int selectedIndex;
    public int scrollOffset3;

    PhotoGrid() {
        urls = new String[0];
        ids = new String[0];

        int indexOfVertix = UiResources.messageTo.indexOf('|');
        // messageTo must hold "<owner>|<album>". Without '|', substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        boolean isAuthor =
            UiResources.messageTo.substring(0, indexOfVertix).equals(UiResources.userID);
        // The leading entry, with image key "36" and a null id, is added only when the owner part
        // equals userID and the album part is neither "-1" nor "-2".
        if (!isAuthor || UiResources.messageTo.substring(indexOfVertix + 1).equals("-1") ||
            UiResources.messageTo.substring(indexOfVertix + 1).equals("-2")) {
            // No leading entry.
        } else {
            ids = UiResources.insertString(ids, null, 0);
            urls = UiResources.insertString(urls, "36", 0);
        }
        selectedIndex = 0;
        scrollOffset3 = 0;
    }

    public void addPhoto(Hashtable photo) {
        // Insert this file near the top.
        int x = Math.min(1, urls.length);
        ids = UiResources.insertString(ids, photo.get("owner_id") + "|" + photo.get("photo_id"), x);
        urls = UiResources.insertString(urls, (String)photo.get("src_small"), x);
        for (int i = 0; i < MainCanvas.screenIndex; i++) {
            if (MainCanvas.screens[i] instanceof ItemListScreen) {
                ItemListScreen screen = ((ItemListScreen)MainCanvas.screens[i]);
                // Open screens with id 28 that show this grid as items[1] and still have pending
                // items get both counters raised by one for the inserted photo.
                if (screen.screenId == 28 && screen.items[1] == this &&
                    screen.pendingCount > 0) {
                    screen.pendingCount++;
                    screen.nextOffset++;
                }
            }
        }
    }

    public void setPhotos(Hashtable photo) {
        ids = UiResources.appendString(ids, photo.get("owner_id") + "|" + photo.get("photo_id"));
        urls = UiResources.appendString(urls, (String)photo.get("src_small"));
    }

    public int getHeight() { // height
        return UiResources.screenHeight - ItemListScreen.sharedNavItem.getHeight() - UiResources.getFooterHeight() - 1;
    }

    public int getColumns() {
        // Columns are 50 pixels wide after 9 pixels of margin; a 240 pixel screen gives 231/50 =
        // 4.
        return (UiResources.screenWidth - 8 - 1) / 50;
    }

    public void drawRow(Graphics g, int y, int width, boolean selected) {
        int columns = getColumns();
        int height = getHeight();
        int spacing = getCellSize();
        if (selected && selectedIndex >= 0 && !UiResources.touchMode) {
            // Keep the selected cell visible.
            scrollOffset3 = Math.min(scrollOffset3, (selectedIndex / columns) * spacing);
            scrollOffset3 = Math.max(scrollOffset3, (selectedIndex / columns) * spacing + spacing - height);
        }

        // And fix restrictions in case of size changed.
        scrollOffset3 = Math.min(scrollOffset3, ((urls.length - 1) / columns * spacing) + spacing - height);
        scrollOffset3 = Math.max(scrollOffset3, 0);
        // This is true within three rows of the end, and also whenever all rows fit.
        if (scrollOffset3 > ((urls.length - 1) / columns * spacing)  + spacing - height - 3 * spacing) {
            // Near the end of the list, get more!
            ((ItemListScreen)MainCanvas.topScreen).loadMore = true;
        }

        // Draw a scrollbar!
        if (((urls.length - 1) / columns * spacing) + spacing > height)  {
            UiResources.drawProgressBar(g, y, height,
                                        scrollOffset3, height, ((urls.length - 1) / columns * spacing) + spacing);
        }

        // Draw the photos that should be visible.
        for (int i = Math.min(((scrollOffset3 + height + spacing - 1) / spacing) * columns, urls.length) - 1;
             i >= (scrollOffset3 / spacing) * columns; i--) {
            g.setClip(0, y, UiResources.screenWidth, height);
            // The second term centers the grid; with width 240, spacing 52 and 4 columns, it is
            // 12.
            int x = spacing * (i % columns) + (UiResources.screenWidth - 8 - spacing * columns) / 2;
            int offsetY = y + spacing * (i / columns) - scrollOffset3;
            if (selected && selectedIndex == i) {
                g.setColor(UiResources.CLR_SELECTOR);
                g.fillRect(x, offsetY, spacing, spacing);
            }
            // clipRect only narrows the clip, so the grid clip is set fresh for each cell and
            // reset to the full screen afterwards.
            g.clipRect(x + (spacing - 50) / 2, offsetY + (spacing - 50) / 2, 50, 50);
            UiResources.drawImage(g, UiResources.parseId(urls[i]), x + spacing / 2, offsetY + spacing / 2,
                                  Graphics.HCENTER | Graphics.VCENTER);
            g.setClip(0, 0, UiResources.screenWidth, UiResources.fullScreenHeight);
        }
        g.setClip(0, 0, UiResources.screenWidth, UiResources.fullScreenHeight);
    }

    private int getCellSize() {
        // The smaller of the column width and the height split into whole 50 pixel rows; on a 240
        // pixel screen, height 260 gives 260/5 = 52, then min(58, 52) = 52.
        return Math.min((UiResources.screenWidth - 8) / getColumns(),
                        getHeight() / (getHeight() / 50));
    }

    public boolean activate() {
        if (UiResources.mousePressed || UiResources.mouseReleased || UiResources.mouseIsPressed) {
            // Touch mode.
            int index = -1;
            int columns = getColumns();
            int spacing = getCellSize();
            if (UiResources.mouseX >= (UiResources.screenWidth - 8 - spacing * columns) / 2) {
                int x = (UiResources.mouseX - (UiResources.screenWidth - 8 - spacing * columns) / 2) / spacing;
                if (x < columns) {
                    // The grid's top is taken as screenHeight minus its height, shifted by the
                    // scroll offset; touches left of the margin or past the last column leave
                    // index at -1.
                    int i = x + ((UiResources.mouseY - (UiResources.screenHeight - getHeight() - scrollOffset3)) / spacing * columns);
                    if (i < urls.length) {
                        index = i;
                    }
                }
            }
            // mousePressed selects the touched cell. Otherwise the selection survives only on the same
            // cell, and a move of more than one cell clears it.
            if (UiResources.mousePressed) {
                selectedIndex = index;
            } else if (index != selectedIndex || selectedIndex == -1) {
                selectedIndex = -1;
            }
            if (Math.abs(UiResources.mouseY - UiResources.initialMouseY) > spacing) {
                selectedIndex = -1;
            }
            scrollOffset3 -= UiResources.mouseY - UiResources.lastMouseY;
            // With mouseReleased and a selected cell, the input is treated as keyPress 8.
            if (UiResources.mouseReleased && selectedIndex >= 0) {
                UiResources.keyPress = 8;
            }
        }

        int columns = getColumns();
        // The first key other than -7 with nothing selected only selects cell 0, so by the time
        // keyPress 8 arrives, selectedIndex is at least 0.
        if (UiResources.keyPress != 0 && selectedIndex < 0 &&
            UiResources.keyPress != -7) {
            selectedIndex = 0;
            return true;
        }
        switch (UiResources.keyPress) {
        case 1:
            // Up and down return false at the first or last row so the key can leave the grid,
            // while left and right are consumed even at the edge.
            if (selectedIndex / columns > 0) {
                selectedIndex -= columns;
                return true;
            }
            return false;
        case 6:
            if (selectedIndex / columns < (urls.length - 1) / columns) {
                selectedIndex = Math.min(selectedIndex + columns, urls.length - 1);
                return true;
            }
            return false;
        case 2:
            if (selectedIndex % columns > 0) {
                selectedIndex--;
            }
            return true;
        case 5:
            if (selectedIndex % columns < columns - 1) {
                if (selectedIndex + 1 < urls.length) {
                    selectedIndex++;
                }
            }
            return true;
        case 8:
            if (urls.length > 0) {
                if (ids[selectedIndex] == null) {
                    UiResources.nextScreen = 21;
                } else {
                    VkApi.addRequest(27, 0, ids[selectedIndex]);
                }
            }
            return true;
        }
        return false;
    }

    public int leftSoftkey() {
        return (urls.length > 0) ? 7 : -1;
    }
}
