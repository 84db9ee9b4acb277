// Stand-in for the JSR-75 ContactList (see PIM).
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
