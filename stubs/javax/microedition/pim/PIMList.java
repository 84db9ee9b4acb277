// Stand-in for the JSR-75 PIMList (see PIM): the members the program calls.
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
	Enumeration items();

	boolean isSupportedField(int field);

	int getFieldDataType(int field);

	void close();
}
