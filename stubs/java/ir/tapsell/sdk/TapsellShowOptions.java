/* Stand-in for the Tapsell ad SDK (AAR only): show options (not used by the stand-in). */
package ir.tapsell.sdk;

public class TapsellShowOptions {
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
