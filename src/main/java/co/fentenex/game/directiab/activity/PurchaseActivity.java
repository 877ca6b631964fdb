/*
 * Runs one purchase as a chain of asynchronous steps behind a bare progress screen: an optional
 * login answered through a ResultReceiver, then buyProduct, then getPurchase on the returned
 * token. Every ending goes through finishWithResult, the only place that sets the result and
 * finishes.
 */
package co.fentenex.game.directiab.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.ProgressBar;

import co.fentenex.game.directiab.api.AccessKeys;
import co.fentenex.game.directiab.api.DirectIabApi;
import co.fentenex.game.directiab.api.ResponseCodes;
import co.fentenex.game.directiab.response.PurchaseResponse;
import co.fentenex.game.directiab.response.PurchaseVerifyResponse;
import co.fentenex.game.directiab.state.PurchaseData;
import co.fentenex.game.directiab.state.PurchaseState;
import co.calnovik.game.core.callback.ResponseListener;
import co.calnovik.game.core.model2.ApiResponse;
import co.calnovik.game.core.util.TextUtil;

/**
 * Buys the item of INTENT_EXTRA_DATA from the direct billing backend: LoginActivity first when
 * there is no access key, then buy and check the purchase. Finishes with the store-style result:
 * RESPONSE_CODE 0 with INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE once the purchase is DONE,
 * RESULT_CANCELED when the login or the purchase is cancelled, an error RESPONSE_CODE otherwise.
 */
public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        // With an access key already stored, buying starts at once without LoginActivity.
        if (!TextUtil.isNullOrEmpty(AccessKeys.getAccessKey())) {
            buy();
            return;
        }
        Intent login = new Intent(this, LoginActivity.class);
        // The Handler on the main looper makes onReceiveResult run on the UI thread; anything but
        // RESULT_OK ends as cancelled with response code 1.
        login.putExtra("resultReceiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == RESULT_OK) {
                    buy();
                } else {
                    finishWithResult(RESULT_CANCELED, 1, null);
                }
            }
        });
        // Started without a request code, and this activity has no onActivityResult, so the
        // receiver above is how it continues.
        startActivity(login);
    }

    private void buy() {
        // The item arrives serialized in the launching intent.
        PurchaseData data = (PurchaseData) getIntent().getSerializableExtra("INTENT_EXTRA_DATA");
        DirectIabApi.buyProduct(data.getPackageName(), data.getSku(), data.getDeveloperPayload(), new ResponseListener<PurchaseResponse>() {
            @Override
            public void onSuccess(PurchaseResponse response) {
                // The token returned by the buy call is what getPurchase looks the purchase up by.
                check(response.getToken());
            }

            @Override
            public void onFailure(ApiResponse error) {
                // Failures keep RESULT_OK and carry the error in RESPONSE_CODE as mapped by
                // ResponseCodes; only cancellation uses RESULT_CANCELED.
                finishWithResult(RESULT_OK, ResponseCodes.toResponseCode(error), null);
            }
        });
    }

    private void check(String token) {
        DirectIabApi.getPurchase(token, new ResponseListener<PurchaseVerifyResponse>() {
            @Override
            public void onSuccess(PurchaseVerifyResponse response) {
                // DONE answers code 0 with the purchase data and signature, CANCELED answers
                // RESULT_CANCELED with 1, and any other status answers code 6.
                if (response.getStatus() == PurchaseState.DONE) {
                    finishWithResult(RESULT_OK, 0, response);
                } else if (response.getStatus() == PurchaseState.CANCELED) {
                    finishWithResult(RESULT_CANCELED, 1, null);
                } else {
                    finishWithResult(RESULT_OK, 6, null);
                }
            }

            @Override
            public void onFailure(ApiResponse error) {
                finishWithResult(RESULT_OK, ResponseCodes.toResponseCode(error), null);
            }
        });
    }

    /**
     * Called from the HTTP client's thread, so the result is set on the UI thread.
     */
    private void finishWithResult(final int resultCode, int responseCode, PurchaseVerifyResponse purchase) {
        final Intent result = new Intent().putExtra("RESPONSE_CODE", responseCode);
        if (purchase != null) {
            result.putExtra("INAPP_PURCHASE_DATA", purchase.getPurchase());
            result.putExtra("INAPP_DATA_SIGNATURE", purchase.getSignature());
        }
        // setResult and finish run together on the UI thread, so the result is in place before the
        // activity closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(resultCode, result);
                finish();
            }
        });
    }
}
