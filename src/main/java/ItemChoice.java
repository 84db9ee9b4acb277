/*
 * A row that cycles a setting stored in data[offset] through maxOptions values. The string id
 * optionsStartId plus the value replaces "<1>" in the base text, and each FIRE saves.
 */
import javax.microedition.lcdui.Canvas;

public class ItemChoice extends Item
{
    protected String baseString;
    protected int dataOffset, maxOptions, optionsStartId;

    public ItemChoice(String s, int icon, int offset, int optionNum, int optionsStartId )
    {
        super(replaceParameter(s, "<1>", getString(optionsStartId +data[offset])), icon, -1);
        baseString=s;
        dataOffset=offset;
        maxOptions=optionNum;
        this.optionsStartId=optionsStartId;
    }

    public boolean processKey()
    {
        if(keyPress==Canvas.FIRE)
        {
            // This wraps around. For example, with maxOptions 3 a value of 2 becomes 0.
            data[dataOffset]=(byte)((data[dataOffset]+1)%maxOptions);
            // The label is rebuilt from baseString, since s no longer contains "<1>".
            s=replaceParameter(baseString, "<1>", getString(optionsStartId+data[dataOffset]));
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
