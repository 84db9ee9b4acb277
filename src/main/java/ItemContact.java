/*
 * A name-only row showing "name:uid". It consumes no keys.
 */
import java.util.Hashtable;

public class ItemContact extends ItemPost
{
    String uid;

    ItemContact(Hashtable h)
    {
        mode=PART_NAME;
        uid=(String)h.get("uid");
        title=h.get("name")+":"+uid;
    }

    public boolean processKey()
    {
        return false;
    }

    public int leftSoftkey()
    {
        return Text_ID.Select;
    }
}
