// Stand-in for the JSR-75 Contact (see PIM): the field ids the program reads, with the
// specification's values.
package javax.microedition.pim;

public interface Contact extends PIMItem {
	int FORMATTED_NAME = 105;
	int NAME = 106;
	int NICKNAME = 107;
	int ORG = 109;
	int UID = 117;
}
