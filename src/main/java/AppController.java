import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;

public class AppController
{

    // load contacts from phone book
    public static void loadContacts()
    {
        // The list is built fresh and published only at the end, so a failure partway leaves the
        // previous list in latestInfo.
        Vector result=new Vector();
        ContactList contacts = null;

        // iterate through phone contacts
        try
        {
            // fields tried in turn for the contact's name
            int arr[] = {Contact.FORMATTED_NAME, Contact.NAME, Contact.NICKNAME, Contact.ORG};

            contacts = (ContactList)PIM.getInstance().
            openPIMList( PIM.CONTACT_LIST, PIM.READ_ONLY );
            
            Enumeration items=contacts.items();
            while( items.hasMoreElements() )
            {
                Contact contact = (Contact)items.nextElement();

                // contact name
                String contactName="";

                // Fields are tried in order until one gives a non-empty name. If all are
                // unsupported or empty, the name stays "".
                for ( int i=0; i<arr.length && ( contactName==null || contactName.length()==0 ); i++ )
                {
                    contactName="";

                    int field=arr[i];
                    if ( contacts.isSupportedField(field) )
                    {
                        // Every value of the field is joined, with a space before each one.
                        for ( int j=0; j<contact.countValues(field); j++ )
                        {
                            switch (contacts.getFieldDataType(field))
                            {
                                case PIMItem.STRING:
                                    if (contact.getString(field, j)!=null )
                                    {
                                        contactName+=" "+contact.getString(field, j);
                                    }   

                                    break;
                                case PIMItem.STRING_ARRAY:
                                    // Array parts are joined in order and null parts are skipped,
                                    // so {"A", null, "B"} gives " A B" before trimming.
                                    String[] array=contact.getStringArray(field, j);
                                    if ( array!=null )
                                    {
                                        for ( int k=0; k<array.length; k++ )
                                        {
                                            if ( array[k]!=null )
                                            {
                                                contactName+=" "+array[k];
                                            }
                                        }
                                    }

                                    break;
                            }
                        }

                        // Trim drops the leading space added before the first part.
                        contactName=contactName.trim();
                    }
                }

                // contact UID, used as the user id
                String contactUid=null;
                if ( contacts.isSupportedField(Contact.UID) )
                {
                    // Only the first UID value is read.
                    contactUid=contact.getString(Contact.UID, 0);
                }

                // add the contact into the contact list
                Hashtable profile=new Hashtable();
                profile.put("name", contactName);
                if ( contactUid!=null )
                {
                    profile.put("user_id", contactUid);
                }

                result.addElement(profile);
            }

            UiResources.latestInfo=result;        
            UiResources.nextScreen=37; // contact list is ready
        }
        catch ( Throwable e )
        {
            // Any Throwable lands here, including a refused PIM permission, and latestInfo is
            // left as it was.
            UiResources.nextScreen=36; // error while loading contact list
        }
        finally
        {
            try
            {
                contacts.close();
            }
            catch ( Throwable e )
            {
            }
        }
    }

}
