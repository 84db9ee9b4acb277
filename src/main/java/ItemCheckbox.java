/*
 * A checkbox row bound to one byte of the shared data array. A stored 0 shows the full icon and
 * any other value shows the empty one. FIRE flips the byte and saves at once.
 */
import javax.microedition.lcdui.Canvas;

public class ItemCheckbox extends Item
{
    int offset;

    public ItemCheckbox(String s, int i)
    {
        super(s, data[i]==0 ? Resource.IM_ICON_CHECKBOX_FULL : Resource.IM_ICON_CHECKBOX_EMPTY, -1);
        offset=i;
    }

    public boolean processKey()
    {
        if(keyPress==Canvas.FIRE)
        {
            // A stored 1 becomes 0, and every other value becomes 1.
            if(data[offset]==1)
                data[offset]=0;
            else
                data[offset]=1;
            if(data[offset]==0)
                icon=Resource.IM_ICON_CHECKBOX_FULL;
            else
                icon=Resource.IM_ICON_CHECKBOX_EMPTY;
            // The change is persisted immediately on each toggle.
            saveData();
            return true;
        }
        return false;
    }

    public int leftSoftkey()
    {
        return Text_ID.Select;
    }    
}
