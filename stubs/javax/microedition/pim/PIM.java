// Stand-in for the phone's JSR-75 contact book, which MicroEmulator lacks: the members the
// program calls, with the specification's constant values. It holds no contacts.
package javax.microedition.pim;

import java.util.Vector;

public abstract class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	public static PIM getInstance() {
		return new PIM() {
			public PIMList openPIMList(int type, int mode) {
				return new ContactList() {
					public java.util.Enumeration items() { return new Vector().elements(); }
					public boolean isSupportedField(int field) { return false; }
					public int getFieldDataType(int field) { return PIMItem.STRING; }
					public void close() {}
				};
			}
		};
	}

	public abstract PIMList openPIMList(int pimListType, int mode);
}
