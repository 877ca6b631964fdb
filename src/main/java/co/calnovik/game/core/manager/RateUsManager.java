package co.calnovik.game.core.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.util.Logger;

public class RateUsManager {

    public static void rateApp(final Activity activity) {
        String myket = "Myket";
        String cafeBazaar = "CafeBazaar";

        // A null or unknown name takes the default branch, and so does different casing; for
        // example, "cafebazaar" does not match.
        String storeName = FenteNex.getInstance().getConfigManager().getStoreName();
        String packageName = activity.getPackageName();

        if (cafeBazaar.equals(storeName)) {
            openCafeBazaar(activity, packageName);
        } else if (myket.equals(storeName)) {
            openMyket(activity, packageName);
        } else {
            openGooglePlay(activity, packageName);
        }
    }

    private static void openCafeBazaar(Activity activity, String packageName) {
        if (!isPackageInstalled(activity, "com.farsitel.bazaar")) {
            openGooglePlay(activity, packageName);
            return;
        }

        // ACTION_EDIT together with setPackage sends the intent straight to that store app instead
        // of letting the system choose.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + packageName));
        intent.setPackage("com.farsitel.bazaar");
        activity.startActivity(intent);
    }

    private static void openGooglePlay(Activity activity, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK lets it open in
        // a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static boolean isPackageInstalled(Activity activity, String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package; any other outcome
        // leaves found true.
        boolean found = true;
        PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
            Logger.warn("RateUsManager", packageName + " not found.");
        }
        return found;
    }

    private static void openMyket(Activity activity, String packageName) {
        if (!isPackageInstalled(activity, "ir.mservices.market")) {
            openGooglePlay(activity, packageName);
            return;
        }

        String myketInfo = "myket://comment?id=";
        // Reuses the parameter to hold the full comment-page link for this app's package.
        packageName = myketInfo + packageName;
        // No target package is set, so the system resolves whichever app handles the link scheme.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(packageName);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
