/* Stand-in for the Traxnet ad SDK (AAR only): show options (not used by the stand-in). */
package ee.traxnet.sdk;

public class TraxnetShowOptions {
    public void setRotationMode(int mode) {
    }

    public void setImmersiveMode(boolean on) {
    }

    public void setBackDisabled(boolean on) {
    }

    public void setShowDialog(boolean on) {
    }

    public void setWarnBackPressedDialogMessage(String text) {
    }

    public void setWarnBackPressedDialogPositiveButtonText(String text) {
    }

    public void setWarnBackPressedDialogNegativeButtonText(String text) {
    }
}
