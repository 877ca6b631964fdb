/*
 * A two-step phone sign-in screen. The user enters a mobile number, requestCode asks AccessKeys to
 * send a code, and on success (or when the server says one was already sent) the screen switches
 * to code entry and starts a 60-second resend countdown. A six-digit code goes to verifyCode; a
 * null ApiResponse means success, and then the screen finishes with RESULT_OK and notifies the
 * ResultReceiver passed in the launching intent. The mode string ("mobile" or "code") picks the
 * visible container and drives the back button, and loading blocks back presses while a request is
 * in flight. UI changes go through runOnUiThread so that callbacks can call these helpers from any
 * thread.
 */
package co.fentenex.game.directiab.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.fentenex.game.directiab.api.AccessKeys;
import co.fentenex.game.directiab.callback.ResultCallback;
import co.calnovik.game.core.model2.ApiResponse;
import co.calnovik.game.core.util.ResourceHelper;
import co.calnovik.game.core.util.TextUtil;

public class LoginActivity extends Activity {

    private ViewGroup   loadingContainer;
    private ViewGroup   mobileNumberContainer;
    private EditText    mobileNumberInput;
    private Button      mobileNumberOk;

    private ViewGroup   codeContainer;
    private TextView    codeTitle;
    private EditText    codeInput;
    private Button      codeOk;
    private Button      codeResend;

    /**
     * Empty until onCreate calls showMode("mobile"); after that it holds only "mobile" or "code".
     */
    private String      mode = "";
    /**
     * Written only inside setLoading's UI runnable and read by onBackPressed.
     */
    private boolean     loading = false;

    /**
     * Created on the first countdown and reused afterwards, so the previous countdown's pending
     * ticks can be removed.
     */
    private Handler     timerHandler;
    private int         resendSecondsLeft;

    /**
     * The last number that passed validation, converted to English digits; requestCode and the
     * code-sent hint both read it.
     */
    private String  mobileNumber;

    private void startResendTimer() {
        resendSecondsLeft = 60;

        // This runnable is queued before the tick runnable, so the handler exists before the first
        // tick posts to it. It also drops ticks left over from an earlier countdown, so pressing
        // resend does not leave two countdowns running.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timerHandler != null) {
                    timerHandler.removeCallbacksAndMessages(null);
                } else {
                    timerHandler = new Handler();
                }

            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each tick shows the remaining seconds and keeps the button disabled until the
                // count reaches 0. Starting from 60, the labels run from 60 down to 1, one second
                // apart, and the next tick shows the bare label, enables the button and stops
                // posting. The countdown stops for good if the button is hidden or the mode is no
                // longer "code".
                if (codeResend != null && codeResend.getVisibility() == View.VISIBLE && mode.equals("code")) {

                    String title = "ارسال مجدد پیامک";
                    if (resendSecondsLeft > 0)
                        title += String.format(" (%s)", TextUtil.toPersianDigits(""+resendSecondsLeft));
                    codeResend.setText(title);
                    codeResend.setEnabled(resendSecondsLeft == 0);
                    if (resendSecondsLeft > 0) {
                        resendSecondsLeft--;
                        timerHandler.postDelayed(this, 1000);
                    }
                }
            }
        });
    }

    private void showMode(final String newMode) {
        mode = newMode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mobileNumberContainer != null)
                    mobileNumberContainer.setVisibility( newMode.equals("mobile") ? View.VISIBLE : View.GONE);

                if (codeContainer != null)
                    codeContainer.setVisibility( newMode.equals("code") ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void verifyCode(String mobile, String code) {
        setLoading(true);
        AccessKeys.requestAccessWithToken(mobile, code, new ResultCallback<ApiResponse>() {
            @Override
            public void onDone(ApiResponse result) {
                // As in requestCode, a null result means success. The loading overlay is left
                // showing because the activity is finishing.
                if (result == null) {
                    finishWithResult(RESULT_OK, null);
                } else {
                    setLoading(false);
                    // Shows the server's message if it has one, otherwise a generic fallback text.
                    String msg = !TextUtil.isNullOrEmpty(result.getMessage()) ? result.getMessage() : "مشکلی پیش آمد";
                    showToast(msg);
                }
            }
        });
    }

    private void setLoading(final boolean value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag changes only when this runnable runs, so a back press queued before it
                // still sees the old value.
                loading = value;
                if (loadingContainer != null)
                    loadingContainer.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void bindViews() {
        // View ids are looked up by name at run time, so the layout must define every name used
        // here. bindListeners uses the inputs and buttons directly.
        loadingContainer = findViewById(ResourceHelper.getResourceId(this, "loading_container", "id"));

        mobileNumberContainer = findViewById(ResourceHelper.getResourceId(this, "mobile_number_container", "id"));
        mobileNumberInput = findViewById(ResourceHelper.getResourceId(this, "mobile_number_input", "id"));
        mobileNumberOk = findViewById(ResourceHelper.getResourceId(this, "mobile_number_ok", "id"));

        codeContainer = findViewById(ResourceHelper.getResourceId(this, "code_container", "id"));
        codeTitle = findViewById(ResourceHelper.getResourceId(this, "code_title", "id"));
        codeInput = findViewById(ResourceHelper.getResourceId(this, "code_input", "id"));
        codeOk = findViewById(ResourceHelper.getResourceId(this, "code_ok", "id"));
        codeResend = findViewById(ResourceHelper.getResourceId(this, "code_resend", "id"));
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestCode() {
        setLoading(true);
        // There are three outcomes: null means the code was sent; the exact message "cannot send
        // key for now!" is handled like success plus a toast; any other message is shown and the
        // screen stays in mobile mode.
        AccessKeys.requestAccess(mobileNumber, new ResultCallback<ApiResponse>() {
            @Override
            public void onDone(ApiResponse result) {
                if (result == null) {   //success
                    setLoading(false);
                    //change mode
                    showMode("code");

                    //set code content for waiting
                    showCodeSentHint();
                    //show timer
                    startResendTimer();
                } else if (result.getMessage() != null && result.getMessage().equals("cannot send key for now!")) {
                    //a code was already sent, so continue to the code screen anyway
                    setLoading(false);

                    //change mode
                    showMode("code");

                    //set code content for waiting
                    showCodeSentHint();
                    //show timer
                    startResendTimer();
                    //show a toast for user to know we already sent the code
                    showToast("کد ورود ارسال شده است");
                } else {
                    setLoading(false);
                    String msg = !TextUtil.isNullOrEmpty(result.getMessage()) ? result.getMessage() : "مشکلی پیش آمد";
                    showToast(msg);
                }
            }
        });
    }

    private void showCodeSentHint() {
        // Returns without doing anything if the layout has no title view or no number has been
        // validated yet.
        if (codeTitle == null || mobileNumber == null)
            return;

        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              String title = String.format(
                                      "ما کد تایید را به شماره %s پیامک کردی.\nدریافت آن ممکن است کمی طول بکشد.",
                                      TextUtil.toPersianDigits(mobileNumber));

                              codeTitle.setText(title);
                          }
                      }
        );

    }

    private void bindListeners() {

        mobileNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(mobileNumberInput.getWindowToken(), 0);
                    mobileNumberOk.performClick();
                }
                // Returning false lets the default editor-action handling run after the simulated
                // click.
                return false;
            }
        });

        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reaching 11 characters hides the keyboard and fires the NEXT action, which
                // clicks OK. This happens again on every later edit while the text is still that
                // long.
                if (charSequence != null && charSequence.length() >= 11) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(mobileNumberInput.getWindowToken(), 0);
                    mobileNumberInput.onEditorAction(EditorInfo.IME_ACTION_NEXT);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mobileNumberOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = mobileNumberInput.getText().toString();
                //to english first
                mobile = TextUtil.toEnglishDigits(mobile);

                if (!TextUtil.containsPhoneNumber(mobile)) {
                    showToast("شماره وارد شده معتبر نیست");
                    return;
                }

                // The number is stored only after it passes validation; the resend button reuses
                // it.
                mobileNumber = mobile;
                requestCode();
            }
        });

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                    codeOk.performClick();
                }
                return false;
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reaching 6 characters triggers submission the same way the mobile field does at
                // 11.
                if (charSequence != null && charSequence.length() >= 6 ) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                    codeInput.onEditorAction(EditorInfo.IME_ACTION_NEXT);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        codeOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read again from the input field rather than from mobileNumber.
                String mobile = mobileNumberInput.getText().toString();
                //to english first
                mobile = TextUtil.toEnglishDigits(mobile);

                String code = codeInput.getText().toString();
                code = TextUtil.toEnglishDigits(code);

                // The code must be exactly 6 characters after digit conversion; any other length
                // shows an error toast and sends no request.
                if (code.length() != 6) {
                    showToast("کد وارد شده معتبر نیست");
                    return;
                }

                verifyCode(mobile, code);
            }
        });

        codeResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending runs the full request flow again, which restarts the 60-second
                // countdown.
                requestCode();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a request is pending.
        if (loading)
            return;

        // In mobile mode, back cancels the whole screen; in code mode, it returns to number entry
        // without a new request.
        if (mode.equals("mobile")) {
            finishWithResult(RESULT_CANCELED, null);
        } else if (mode.equals("code")) {
            showMode("mobile");
        } else {
            super.onBackPressed();
        }
    }

    public void finishWithResult(int resultCode, Intent data) {
        synchronized (this) {
            // The lock and the isFinishing check mean only the first call sets a result and
            // notifies the receiver. The receiver gets only the result code; the data intent goes
            // only to setResult.
            if (!isFinishing()) {
                setResult(resultCode, data);
                ResultReceiver receiver = getIntent().getParcelableExtra("resultReceiver");
                receiver.send(resultCode, null);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from an activity started from here closes this screen with the same code and
        // data.
        finishWithResult(resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "activity_login", "layout"));

        // Views must be bound before the listeners are attached, because bindListeners
        // dereferences the view fields.
        bindViews();
        bindListeners();

        //default mode is mobile
        showMode("mobile");
    }
}
