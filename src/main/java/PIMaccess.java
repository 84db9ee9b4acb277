/*
 * Reads the device contact list read-only and turns each contact into a Hashtable with a display
 * name and, when the list supports it, a uid. The Vector of entries is published through
 * BaseClass.latestInfo and the next state is set to the contacts screen. Any failure while opening
 * or reading sets the error state instead.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public class PIMaccess
{
    public static void loadContacts()
    {
        Vector src = new Vector();
        Hashtable entry;
        ContactList list = null;
        try
        {
            int fieldIndex, valueIndex;
            // Name fields in priority order: the first one that is supported and yields non-empty
            // text becomes the name, and if none does, an empty name is stored.
            int select[] = new int[] { Contact.FORMATTED_NAME, Contact.NAME, Contact.NICKNAME, Contact.ORG }, field;
            String value;
            list = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            Contact contact;
            // The update clause adds each finished entry to the Vector after its body runs.
            for(Enumeration i = list.items(); i.hasMoreElements(); src.addElement(entry))
            {
                contact = (Contact)i.nextElement();
                value = "";
                // take the first supported name field that yields a non-empty value
                for(fieldIndex = 0; fieldIndex < select.length && (value == null || value.length() == 0); fieldIndex++)
                {
                    value = "";
                    field = select[fieldIndex];
                    if(list.isSupportedField(field))
                    {
                        for(valueIndex = 0; valueIndex < contact.countValues(field); valueIndex++)
                            switch (list.getFieldDataType(field)) 
                            {
                                case Contact.STRING:
                                    if(contact.getString(field, valueIndex) != null)
                                        value += " " + contact.getString(field, valueIndex);
                                    break;
                                // Array fields such as a structured name are joined with spaces,
                                // skipping null parts.
                                case Contact.STRING_ARRAY:
                                    String tmp[] = contact.getStringArray(field, valueIndex);
                                    if(tmp != null)
                                    {
                                        for (int j = 0; j < tmp.length; j++)
                                            if (tmp[j] != null)
                                                value += " " + tmp[j];
                                    }
                                    break;
                            }

                        // Trimming drops the leading space that each appended part adds.
                        value = value.trim();
                    }
                }

                String uid = null;
                if(list.isSupportedField(Contact.UID))
                    uid = contact.getString(Contact.UID, 0);
                entry = new Hashtable();
                entry.put("name", value);
                if (uid != null)
                    entry.put("uid", uid);
            }
            BaseClass.latestInfo = src;
            BaseClass.nextGameState = BaseClass.STATE_CONTACTS;
            // The finally block still runs on this path, so the list is closed on success as well.
            return;
        }
        catch (Throwable e)
        {
        }
        finally
        {
            // If opening failed, list is null and close throws; the inner catch absorbs that, so
            // the error state below is still set.
            try { list.close(); } catch (Throwable e) {}
        }
        BaseClass.nextGameState = BaseClass.STATE_ERROR_LOADING_CONTACTS;
    }
    
}
