/**
 * Flips the byte recordBuffer[index] on keyPress 8: 1 becomes 0 and any other value becomes 1. The
 * icon follows, 11 for 0 and 10 otherwise, and the record is saved; other keys return false.
 */
public class ToggleItem extends MenuRow {
    int index;
    
    public ToggleItem(String label, int index) {
        super(label, UiResources.recordBuffer[index] == 0 ? 11 : 10, -1);
        this.index = index;
    }

    public boolean activate() {
        if (UiResources.keyPress == 8) {
            if (UiResources.recordBuffer[index] == 1) {
                UiResources.recordBuffer[index] = 0;
            } else {
                UiResources.recordBuffer[index] = 1;
            }
            if (UiResources.recordBuffer[index] == 0) {
                iconId = 11;
            } else {
                iconId = 10;
            }
            UiResources.saveRecord();
            return true;
        }
        return false;
    }

    public int leftSoftkey() {
        return 7;
    }

}
