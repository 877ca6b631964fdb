/*
 * Walks LoginActivity through a phone login. An invalid number is rejected, while a valid one
 * requests an SMS code and swaps to the code screen with a resend countdown. Short and wrong codes
 * are refused, and the right code stores an access key and reports RESULT_OK to the caller's
 * receiver. The text and box helpers find views by resource name in the activity held in the
 * field.
 */
package co.fentenex.game.directiab;

import static co.calnovik.game.core.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.calnovik.game.core.SdkTestSupport;
import co.calnovik.game.stub.Backend;
import co.fentenex.game.directiab.activity.LoginActivity;
import co.fentenex.game.directiab.api.AccessKeys;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set by the test before text and box are used, since both look views up in it.
     */
    private LoginActivity activity;

    @Test
    public void numberThenSmsCodeStoresTheAccessKey() {
        Backend backend = SdkTestSupport.backend();
        SdkTestSupport.startSdk(null);
        // Starts at -100 so a missing callback cannot pass for a real result code.
        AtomicInteger received = new AtomicInteger(-100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("resultReceiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        received.set(resultCode);
                    }
                });
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        // A number this short is rejected with a toast once the main looper runs.
        text("mobile_number_input").setText("0912123");
        text("mobile_number_ok").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("شماره وارد شده معتبر نیست", ShadowToast.getTextOfLatestToast());
        // The valid number is typed in Persian digits. No click follows, so the code screen is
        // expected to appear from the text change alone.
        text("mobile_number_input").setText("۰۹۱۲۱۲۳۴۵۶۷");
        await("code screen", () -> box("code_container").getVisibility() == View.VISIBLE);
        // Exactly one code request reached the backend.
        assertEquals(1, backend.requests("/api/direct-iab/login/code").size());
        assertEquals(View.GONE, box("mobile_number_container").getVisibility());
        // The resend button counts down from 60, shown in Persian digits, and stays disabled; one
        // second later it shows 59.
        assertEquals("ارسال مجدد پیامک (۶۰)", text("code_resend").getText().toString());
        assertFalse(text("code_resend").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("ارسال مجدد پیامک (۵۹)", text("code_resend").getText().toString());

        // Five digits are refused locally, and no verify request is sent.
        text("code_input").setText("12345");
        text("code_ok").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("کد وارد شده معتبر نیست", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/api/direct-iab/login/verify").isEmpty());
        // Reads the code the backend issued for this number. The wrong guess is chosen to differ
        // from it: 111111 when the real code is 000000, and 000000 otherwise.
        String code = backend.loginCode("09121234567");
        text("code_input").setText(code.equals("000000") ? "111111" : "000000");
        await("wrong code answered", () -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Setting the correct code is enough to finish the activity with RESULT_OK.
        text("code_input").setText(code);
        await("logged in", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Activity.RESULT_OK, received.get());
        assertFalse(AccessKeys.getAccessKey().isEmpty());
    }

    private TextView text(String name) {
        return (TextView) box(name);
    }

    private View box(String name) {
        // Resolves the id by name in the activity's package, so views can be named as in the
        // layout.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
