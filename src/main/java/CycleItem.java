/**
 * Cycles the byte recordBuffer[index] through 0 to modulus-1 on keyPress 8 and saves the record.
 * It rebuilds the label by putting string base plus that value into the template's "<1>"; with
 * modulus 3, the value goes from 2 to 0.
 */
public class CycleItem extends MenuRow {
    protected String template;
    protected int index;
    protected int modulus;
    protected int base;

    public CycleItem(String text, int icon, int index, int modulus, int base) {
        super(UiResources.replaceText(text, "<1>", UiResources.getString(base + UiResources.recordBuffer[index])),
              icon, -1);
        this.template = text;
        this.index = index;
        this.modulus = modulus;
        this.base = base;
    }

    public boolean activate() {
        if (UiResources.keyPress == 8) {
            UiResources.recordBuffer[index] = (byte)((UiResources.recordBuffer[index] + 1) % modulus);
            label = UiResources.replaceText(template, "<1>", UiResources.getString(base + UiResources.recordBuffer[index]));
            UiResources.saveRecord();
            return true;
        }
        return false;
    }

    public int leftSoftkey() {
        return 7;
    }

}
