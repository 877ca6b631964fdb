/*
 * Runs a single in-app purchase from start to finish and returns the outcome to the calling
 * activity. onCreate starts BuyIntentTask. That task asks IabManager for a buy bundle off the UI
 * thread and then launches the store's PendingIntent on the UI thread. The store's reply arrives
 * in onActivityResult, which hands it to PurchaseVerifyTask. The verdict from that task is mapped
 * to a result code in setResultAndFinish. The state moves INIT, RUNNING, RESULT, FINISHED and is
 * saved across recreation, so a restored activity waits for the store's reply instead of asking
 * for a second buy intent.
 */
package co.fentenex.game.iab.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.fentenex.game.iab.model.PurchaseRequest;
import co.fentenex.game.iab.helper.BillingIntents;
import co.fentenex.game.iab.helper.BundleUtils;
import co.calnovik.game.core.util.Logger;

public class AbrPurchaseActivity extends Activity {
    private static final String LOG_TAG = "AbrPurchaseActivity";
    private static final String SAVED_STATUS = "status";
    /**
     * Gatekeeper for the flow: onActivityResult only accepts RUNNING and setResultAndFinish only
     * accepts RESULT. onSaveInstanceState persists it so it survives recreation.
     */
    private PurchaseState state;
    private IabManager iabManager;
    private ProgressBar progressBar;

    /**
     * Set by showLoading once verification starts, and makes onBackPressed ignore the back key.
     * Nothing in this class clears it again, so it also stays true across a RePurchase retry.
     */
    private boolean loading;

    /**
     * Called from BuyIntentTask's background thread, so starting the activity is posted to the UI
     * thread. The request code 1000 is not checked in onActivityResult; any result received while
     * RUNNING is treated as the store's reply.
     */
    private void launchBuyIntent(final Bundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PendingIntent pendingIntent = (PendingIntent) bundle.getParcelable("BUY_INTENT");
                if (pendingIntent == null) {
                    Logger.warn(LOG_TAG, "pendingIntent is null.");
                    reportPurchaseFailure();
                    return;
                }
                try {
                    Logger.info(LOG_TAG, "Starting provider activity.");
                    // Passes an empty fill-in intent and zero for the flag mask, the flag values
                    // and the extra flags, so the PendingIntent's own intent is used unchanged.
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 1000, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    Logger.error(LOG_TAG, "Failed to start provider activity.", e);
                    reportPurchaseFailure();
                }
            }
        });
    }

    private void setState(PurchaseState status) {
        this.state = status;
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null when the launching intent carries no PURCHASE_INTENT_DATA extra. startPurchase
     * checks for that before BuyIntentTask and PurchaseVerifyTask read it.
     */
    private PurchaseRequest getPurchaseIntentData() {
        return (PurchaseRequest) getIntent().getSerializableExtra("PURCHASE_INTENT_DATA");
    }

    private String getPurchaseOrientation() {
        try {
            // Reads the co.fentenex.PurchaseOrientation meta-data and falls back to "Landscape"
            // when the key or all meta-data is absent.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? "Landscape" : ai.metaData.getString("co.fentenex.PurchaseOrientation", "Landscape");

        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package. Any failure becomes an unchecked
            // exception, which aborts onCreate.
            throw new IllegalStateException("Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
    }

    /**
     * Also assigns progressBar, so onCreate must call this before anything calls showLoading.
     */
    private View createLoadingView() {
        RelativeLayout content = new RelativeLayout(this);

        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The spinner is centred both vertically and horizontally.
        llp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        llp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        content.addView(progressBar, llp);
        return content;
    }

    /**
     * The spinner is already visible from createLoadingView, so the real effect here is blocking
     * the back key.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        this.loading = true;
    }

    /**
     * Safe to call from any thread because all work is posted to the UI thread. The state is set
     * to RESULT before setResultAndFinish, otherwise that method would finish without setting a
     * result. The caller receives RESULT_OK together with a response bundle built for code -1006.
     */
    private void reportPurchaseFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("خرید امکان پذیر نیست.");
                setState(PurchaseState.RESULT);
                setResultAndFinish(Activity.RESULT_OK, new Intent().putExtras(BundleUtils.createResponseBundle(-1006)));
            }
        });
    }

    private void startPurchase() {
        // RUNNING is set before the null check, so a missing request still goes RUNNING, then
        // RESULT, then FINISHED through reportPurchaseFailure.
        setState(PurchaseState.RUNNING);
        if (getPurchaseIntentData() == null) {
            Logger.warn(LOG_TAG, "Buy intent is null.");
            reportPurchaseFailure();
            return;
        }
        new BuyIntentTask().execute(AbrPurchaseActivity.this);
    }

    /**
     * Used by PurchaseVerifyTask for the RePurchase status. At that point the state is RESULT, and
     * startPurchase moves it back to RUNNING, so a second store reply is accepted.
     */
    void retryPurchase() {
        startPurchase();
    }

    public void setResultAndFinish(int code, Intent intent) {
        // Only a RESULT state produces a result for the caller; reportPurchaseFailure moves to it
        // first. In any other state the activity finishes without calling setResult.
        if (state == PurchaseState.RESULT) {
            setState(PurchaseState.FINISHED);
        } else {
            Logger.warn(LOG_TAG, "setResultAndFinish, Bad Status: " + state);
            finish();
            return;
        }
        if (intent == null) {
            Logger.warn(LOG_TAG, "setResultAndFinish: intent is null");
        } else {
            // A missing RESPONSE_CODE reads as 1000 and so falls into the error branch unless the
            // code is RESULT_CANCELED. For example, code RESULT_CANCELED with response 1 shows no
            // toast, while code -1006 with response 1 shows the server-error toast.
            int response_code = intent.getIntExtra("RESPONSE_CODE", 1000);
            if (response_code == 0) {
                showToast("خرید موفق بود.");
            } else if (response_code == -1003) {
                showToast("خرید نامعتبر است.");
            } else if (code != Activity.RESULT_CANCELED) {
                showToast("در ارتباط با سرور مشکلی پیش آمد.\n" +
                        "لطفاً مجدداً اقدام کنید.");
            }
        }
        // The code may be one of the custom values -1006 or -1003 rather than a standard Activity
        // result; it is passed to setResult unchanged.
        setResult(code, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A duplicate or late reply, such as one arriving after a restore in FINISHED, is logged
        // and dropped.
        if (state == PurchaseState.RUNNING) {
            setState(PurchaseState.RESULT);
        } else {
            Logger.warn(LOG_TAG, "onActivityResult, Bad Status: " + state + " result code " + resultCode);
            return;
        }

        // Without extras there is nothing to verify, so the store's code and intent are passed
        // through as they are. A null intent is only logged by setResultAndFinish.
        if (data == null || data.getExtras() == null) {
            Logger.warn(LOG_TAG, "Empty intent!");
            setResultAndFinish(resultCode, data);
            return;
        }

        // Verification runs off the UI thread. The back key is blocked from here until the
        // activity finishes.
        showLoading();
        new PurchaseVerifyTask().execute(AbrPurchaseActivity.this, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!loading) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // On API level 26 no orientation is requested and the system default applies; on every
        // other level the PurchaseOrientation meta-data picks landscape or portrait.
        if (Build.VERSION.SDK_INT != 26) {
            if (getPurchaseOrientation().equals("Landscape")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        setContentView(createLoadingView());

        // Obtained before startPurchase, because both background tasks read iabManager from this
        // activity.
        iabManager = IabManager.obtain(this);

        // A restored RUNNING state means the store activity is still expected to answer, so the
        // purchase is not started again.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATUS)) {
            PurchaseState savedStatus = (PurchaseState) savedInstanceState.getSerializable(SAVED_STATUS);
            setState(savedStatus);
            Logger.info(LOG_TAG, "onCreate: (savedStatus = " + this.state + ")");
        } else {
            this.state = PurchaseState.INIT;
        }

        if (this.state == PurchaseState.INIT) {
            startPurchase();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(LOG_TAG, "onSaveInstanceState: Saving status = " + this.state);
        outState.putSerializable(SAVED_STATUS, this.state);
    }

    /**
     * Carries the verdict, the activity and the store's original intent from doInBackground to
     * onPostExecute. A null result means IabManager was not available.
     */
    private static class VerifyResult {
        private IabManager.IabResult result;
        private AbrPurchaseActivity activity;
        private Intent intent;

        public VerifyResult(IabManager.IabResult result, AbrPurchaseActivity activity, Intent intent) {
            this.result = result;
            this.activity = activity;
            this.intent = intent;
        }

        public AbrPurchaseActivity getActivity() {
            return activity;
        }

        public Intent getIntent() {
            return intent;
        }

        public IabManager.IabResult getResult() {
            return result;
        }
    }

    private enum PurchaseState {
        INIT, RUNNING, RESULT, FINISHED
    }

    /**
     * Receives the activity as its only parameter. Every path that does not reach launchBuyIntent
     * ends in reportPurchaseFailure: no manager, a null bundle, or a RemoteException.
     */
    public static class BuyIntentTask extends AsyncTask<AbrPurchaseActivity, Void, Void> {
        @Override
        protected Void doInBackground(AbrPurchaseActivity[] params) {
            AbrPurchaseActivity activity = params[0];
            if (!activity.iabManager.checkAvailable()) {
                Logger.warn(LOG_TAG, "IabManager is not ready.");
                activity.reportPurchaseFailure();
                return null;
            }
            try {
                // getPurchaseIntentData is read three times here; startPurchase has already
                // ensured it is non-null.
                Bundle bundle = activity.iabManager.requestBuyIntent(activity.getPackageName(), activity.getPurchaseIntentData().getSku(), activity.getPurchaseIntentData().getType(), activity.getPurchaseIntentData().getDeveloperPayload());
                if (bundle == null) {
                    Logger.warn(LOG_TAG, "Bundle is null.");
                    activity.reportPurchaseFailure();
                    return null;
                }
                activity.launchBuyIntent(bundle);
            } catch (RemoteException e) {
                Logger.error(LOG_TAG, "Exception happened running the intent", e);
                activity.reportPurchaseFailure();
            }
            return null;
        }
    }

    /**
     * Expects exactly three parameters, in this order: the activity, the result code boxed as an
     * Integer, and the store's Intent. The casts fail for any other order.
     */
    public static class PurchaseVerifyTask extends AsyncTask<Object, Void, VerifyResult> {
        @Override
        protected VerifyResult doInBackground(Object[] params) {
            AbrPurchaseActivity activity = (AbrPurchaseActivity) params[0];
            int resultCode = (Integer) params[1];
            Intent data = (Intent) params[2];

            if (!activity.iabManager.checkAvailable()) {
                return new VerifyResult(null, activity, data);
            }
            IabManager.IabResult result = activity.iabManager.handleActivityResult(resultCode, data, activity.getPurchaseIntentData());
            return new VerifyResult(result, activity, data);
        }

        @Override
        protected void onPostExecute(VerifyResult result) {
            super.onPostExecute(result);
            AbrPurchaseActivity activity = result.getActivity();
            final IabManager.IabResult iabResult = result.getResult();
            if (iabResult == null) {
                // Without a manager the purchase counts as failed with -1006. The store intent is
                // first passed through BillingIntents.putDismissedResult.
                activity.setResultAndFinish(-1006, BillingIntents.putDismissedResult(result.getIntent()));
                return;
            }
            // Status to result code: Done gives RESULT_OK, Failed gives -1006, Fake gives -1003,
            // and Cancelled gives RESULT_CANCELED. RePurchase restarts the purchase instead of
            // finishing.
            if (iabResult.getStatus() == IabManager.Status.Done) {
                activity.setResultAndFinish(Activity.RESULT_OK, iabResult.getResult());
            } else if (iabResult.getStatus() == IabManager.Status.Failed) {
                activity.setResultAndFinish(-1006, iabResult.getResult());
            } else if (iabResult.getStatus() == IabManager.Status.Fake) {
                activity.setResultAndFinish(-1003, iabResult.getResult());
            } else if (iabResult.getStatus() == IabManager.Status.Cancelled) {
                activity.setResultAndFinish(Activity.RESULT_CANCELED, iabResult.getResult());
            } else if (iabResult.getStatus() == IabManager.Status.RePurchase) {
                activity.retryPurchase();
            }
        }
    }
}
