// Stand-in for the JSR-75 PIMItem (see PIM): the members the program calls, with the
// specification's constant values.
package javax.microedition.pim;

public interface PIMItem {
	int STRING = 4;
	int STRING_ARRAY = 5;

	int countValues(int field);

	String getString(int field, int index);

	String[] getStringArray(int field, int index);
}
