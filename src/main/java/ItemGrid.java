/*
 * A scrollable grid of photo thumbnails held in two parallel arrays: pictures holds image keys or
 * URLs and pid holds "owner|photo" ids. When messageTo names the user's own album, other than -1
 * and -2, index 0 is an extra cell with a null pid that opens the file list. Painting keeps the
 * selection in view, clamps scrollY and sets requestMore near the bottom. Pointer input selects
 * cells and drags the scroll, and a release on the selected cell becomes FIRE.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//Can be presented to user after getting "messageTo"
public class ItemGrid extends Item
{
    public String[] pictures;
    public String[] pid; //Photo id: owner ID and photo ID
    public int selected, scrollY;

    ItemGrid()
    {
        pictures=new String[0];
        pid=new String[0];

        // messageTo must contain '|', because it is split there into owner and album.
        int i=messageTo.indexOf('|');
        if(messageTo.substring(0, i).equals(userID) &&
                !messageTo.substring(i+1).equals("-1") && !messageTo.substring(i+1).equals("-2"))
        {
            // The extra cell uses the picture key "36" and a null pid, which FIRE treats as the
            // file-list entry.
            pid=addToArray(pid, null, 0);
            pictures=addToArray(pictures, "36", 0);
        }

        selected=0;
        scrollY=0;
    }

    public void addAtStart(Hashtable h)
    {
        // New photos go to index 1 when the grid has entries, behind index 0, and to index 0 when
        // it is empty.
        int nTop=Math.min(1, pictures.length);
        pid=addToArray(pid, h.get("owner_id")+"|"+h.get("pid"), nTop);
        pictures=addToArray(pictures, (String)h.get("src_small"), nTop);

        //Correct item counters in history screens that show this grid
        for(int i=0; i<GameScreen.historyLevel; i++)
        {
            if(!(GameScreen.history[i] instanceof ScreenList))
                continue;
            ScreenList s=(ScreenList)GameScreen.history[i];
            // Only preview-photo list screens whose item 1 is this grid, and whose total is
            // already known, get both counters raised.
            if(s.savedState==STATE_PREVIEW_PHOTOS && s.items[1]==this && s.totalItems>0)
            {
                s.totalItems++;
                s.loadedItems++;
            }
        }
    }

    public void add(Hashtable h)
    {
        pid=addToArray(pid, h.get("owner_id")+"|"+h.get("pid"));
        // Both arrays are extended together so their indexes stay matched.
        pictures=addToArray(pictures, (String)h.get("src_small"));
    }

    public int getHeight()
    {
        // The grid fills the screen below the caption and dashboard, less 1 pixel.
        return screenHeight-ScreenList.dashboard.getHeight()-captionH()-1;
    }

    public int numPerLine()
    {
        // The cells are nominally 50 pixels wide. For example, a width of 240 gives 231/50=4 per
        // line.
        return (screenWidth-8-1)/50;
    }

    public void paint(Graphics g, int y, int width, boolean selectedItem)
    {
        int numPerLine=numPerLine(); //Number of cards per line
        int height=getHeight();
        int cardW=itemW();
        
        if(selectedItem && selected>=0 && !touchMode)
        {
            // These lines keep the selected row within view, and they only apply to key
            // navigation, not touch mode.
            scrollY=Math.min(scrollY, selected/numPerLine*cardW);
            scrollY=Math.max(scrollY, selected/numPerLine*cardW+cardW-height);
        }
        // scrollY is capped at the content height minus the view, then floored at 0. For example,
        // 10 pictures in 4 columns with 50-pixel cells gives 150 of content, so a 250-pixel view
        // stays at 0.
        scrollY=Math.min(scrollY, ((pictures.length-1)/numPerLine)*cardW+cardW-height);
        scrollY=Math.max(scrollY, 0);
        // More items are requested once the view is within three rows of the bottom.
        if(scrollY>((pictures.length-1)/numPerLine)*cardW+cardW-height-3*cardW)
            ((ScreenList)GameScreen.currentScreen).requestMore=true;

        //Draw scroll bar if the content is taller than the grid
        if(((pictures.length-1)/numPerLine)*cardW+cardW>height)
            drawScrollBar(g, y, height, scrollY, height, ((pictures.length-1)/numPerLine)*cardW+cardW);
            
        // This walks backwards over the visible cells only. For example, scrollY 60, height 250,
        // cardW 50 and 4 per line covers indexes 27 down to 4, limited by the array length.
        for(int i=Math.min((scrollY+height+cardW-1)/cardW*numPerLine, pictures.length)-1; i>=scrollY/cardW*numPerLine; i--)
        {
            // The clip is reset for each cell, because clipRect below only narrows it.
            g.setClip(0, y, screenWidth, height);
            // The columns are centred within screenWidth-8.
            int x=(screenWidth-8-cardW*numPerLine)/2+cardW*(i%numPerLine);
            int iy=y+(i/numPerLine)*cardW-scrollY;
            if(selectedItem && selected==i)
            {
                g.setColor(CLR_SELECTOR);
                g.fillRect(x, iy, cardW, cardW);
            }
            // The thumbnail is clipped to a 50x50 square centred in its cell.
            g.clipRect(x+(cardW-50)/2, iy+(cardW-50)/2, 50, 50);
            drawFrame(g, getImage(pictures[i]), x+cardW/2, iy+cardW/2, Graphics.VCENTER|Graphics.HCENTER);
            g.setClip(0, 0, screenWidth, fullScreenHeight);
        }
        g.setClip(0, 0, screenWidth, fullScreenHeight);
    }

    private int itemW()
    {
        // The cell side is the smaller of the column width and the height split evenly over its
        // whole 50-pixel rows. For example, width 240 and height 250 give min(58,50)=50.
        return Math.min((screenWidth-8)/numPerLine(), getHeight()/(getHeight()/50));
    }

    public boolean processKey()
    {
        if(mousePressed || mouseReleased || mouseIsPressed)
        {
            int thisEntry=-1;
            int numPerLine=numPerLine();
            int itemW=itemW();
            if(mouseX>=(screenWidth-8-itemW*numPerLine)/2)
            {
                int column=(mouseX-(screenWidth-8-itemW*numPerLine)/2)/itemW;
                if(column<numPerLine)
                {
                    // The grid's top is taken as screenHeight-getHeight(), shifted by scrollY, to
                    // find the touched row.
                    int row=(mouseY-(screenHeight-getHeight()-scrollY))/itemW;
                    if(column+row*numPerLine<pictures.length)
                        thisEntry=column+row*numPerLine;
                }
            }
            // A press selects the touched cell. A drag or release keeps the selection only while
            // it stays on that same cell.
            if(mousePressed)
                selected=thisEntry;
            else if(thisEntry!=selected || selected==-1)
                selected=-1;
            //Deselect if the pointer drifted more than itemW pixels
            if(Math.abs(mouseY-initialMouseY)>itemW)
                selected=-1;
            // Dragging scrolls by the pointer's movement since the last event.
            scrollY-=mouseY-lastMouseY;
            // Releasing on the still-selected cell becomes FIRE, so it opens like a key press.
            if(mouseReleased && selected>=0)
                keyPress=Canvas.FIRE;
        }
        int numPerLine=numPerLine();
        // With nothing selected, the first key other than the right soft key only selects cell 0.
        if(keyPress!=0 && selected<0 && keyPress!=GameScreen.KEY_RIGHT_SOFT)
        {
            selected=0;
            return true;
        }
        switch(keyPress)
        {
        case Canvas.FIRE:
            if(pictures.length>0)
            {
                // The null-pid extra cell goes to the file list, and any other cell opens that
                // photo.
                if(pid[selected]==null)
                    nextGameState=STATE_LIST_FILES;
                else
                    Connect.start(Connect.MODE_VIEW_PHOTO, 0, pid[selected]);
            }
            // FIRE is consumed even when the grid is empty.
            return true;
        case Canvas.LEFT:
            if(selected%numPerLine>0)
                selected--;
            return true;
        case Canvas.RIGHT:
            if(selected%numPerLine<numPerLine-1 && selected+1<pictures.length)
                selected++;
            return true;
        case Canvas.UP:
            // UP on the first row and DOWN on the last row return false, leaving the key
            // unconsumed.
            if(selected/numPerLine>0)
                selected-=numPerLine;
            else
                return false;
            return true;
        case Canvas.DOWN:
            if(selected/numPerLine<(pictures.length-1)/numPerLine)
                selected=Math.min(selected+numPerLine, pictures.length-1);
            else
                return false;
            return true;
        }
        return false;
    }

    public int leftSoftkey()
    {
        return pictures.length>0 ? Text_ID.Select : -1;
    }
}
