/* Stand-in for the Traxnet ad SDK (AAR only): start options (not used by the stand-in). */
package ee.traxnet.sdk;

import android.content.Context;

public class TraxnetConfiguration {
    public TraxnetConfiguration(Context context) {
    }

    public void setPermissionHandlerMode(int mode) {
    }
}
