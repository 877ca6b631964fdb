/* Stand-in for the Tapsell ad SDK (AAR only): start options (not used by the stand-in). */
package ir.tapsell.sdk;

import android.content.Context;

public class TapsellConfiguration {
    public TapsellConfiguration(Context context) {
    }

    public void setPermissionHandlerMode(int mode) {
    }
}
