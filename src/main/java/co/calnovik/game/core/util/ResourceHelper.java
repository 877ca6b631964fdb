package co.calnovik.game.core.util;

import android.content.Context;

/**
 * Looks up the host app's resources by name, so the SDK builds without them.
 */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Null when there is no string resource of that name.
     */
    public static String getStringResource(Context context, String name) {
        int id = getResourceId(context, name, "string");
        return id == 0 ? null : context.getString(id);
    }
}
