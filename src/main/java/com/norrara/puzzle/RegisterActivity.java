/*
 * Runs the phone-number sign-in screen. On creation it applies the stored language, reads the
 * number from the launching intent and starts a Firebase token fetch in the background. It then
 * either skips registration for a returning Persian user or posts the number to the register
 * endpoint. The register reply picks the path: an api key lets Enter go straight to MainActivity,
 * while a verification flag reveals the code field, and Enter then posts the typed code to the
 * verify endpoint. Shared state lives in the "IDvalue" preferences, where the chosen key is saved
 * under "User" before MainActivity starts, and in flag fields that the network callbacks set and
 * the Enter listener reads.
 */
package com.norrara.puzzle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norrara.puzzle.Requests.Models.ApiKeyResponse;
import com.norrara.puzzle.Requests.Models.RegisterResponse;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.Utils.Constant;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {


    private static final String TAG = "RegisterActivity";

    private Context mContext;

    /**
     * Filled by the Firebase listener in getCurrentToken and left empty until that task succeeds
     * with a non-empty token; register uses it only when "firebase_token" is missing from prefs.
     */
    private String firebaseToken = "";
    /**
     * User id returned by register when verification is needed; it is sent back with the typed
     * code to verifyUser.
     */
    private String userId_string;
    /**
     * Number from the "mobile_number" extra, or empty when absent; it is sent to register and
     * compared with the saved Persian number.
     */
    private String phoneNumberString;

    private TextView warningTV;
    private TextView rules;
    private TextView privacy;
    private Button btnResend;
    private TextView btnBack;
    private LinearLayout verifyCodeLayout;
    private LinearLayout waitingLayout;
    private TextInputLayout inputLayout;
    private ImageView logo;
    private EditText verifyCodeET;
    /**
     * Seconds left in the resend countdown; decremented on the timer thread and read inside the UI
     * runnable.
     */
    private int num;
    private Timer timer;
    /**
     * Either "en" or "fa"; Enter reads it only after canPass is true, and both register-flow
     * places that set canPass also set this.
     */
    private String userType;

    private Button btnEnter;

    private CheckBox agreeCheckBox;

    /**
     * Gate for the no-code Enter path: true once a usable key exists, either from a returning
     * Persian user or from a register key longer than two characters.
     */
    private Boolean canPass = false;

    /**
     * Becomes true when register asks for verification; it switches Enter from opening
     * MainActivity to submitting the code.
     */
    private Boolean codeNeeded = false;

    private String api_key;

    private Boolean verificationNeeded = true;


    private SharedPreferences.Editor prefsEditor;
    SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs must be loaded first because handleLanguage, isRegisterNeeded and handleCautions
        // all read mPrefs.
        getSharedPref();

        // The locale is applied before setContentView so the inflated layout resolves strings in
        // the stored language.
        handleLanguage();

        setContentView(R.layout.activity_register);
        init();
        handleIntent();
        // Starts the asynchronous token fetch; its return value is ignored, and the register call
        // below can run before the token has been stored.
        getCurrentToken();

        // Needs the views from init and the number from handleIntent, so it runs after both.
        isRegisterNeeded();

        handleEnterButton();

        // The countdown starts at screen creation whichever path isRegisterNeeded took.
        handleResendAfter60Seconds();

        handleRestOfButtons();

        handleCautions();

        // Applies the stored locale a second time once setup has finished.
        handleLanguage();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this screen goes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void init() {
        mContext = this;
        warningTV = findViewById(R.id.verifyWarningTextView);
        btnResend = findViewById(R.id.verifyResendButton);
        btnBack = findViewById(R.id.verifyBackButton);
        verifyCodeLayout = findViewById(R.id.verifyCodeLayout);
        inputLayout = findViewById(R.id.codeILYT);
        verifyCodeET = findViewById(R.id.verifyEditText);
        waitingLayout = findViewById(R.id.registerWaitingLayout);
        logo = findViewById(R.id.registerImageLogo);

        rules = findViewById(R.id.registerRulesTextView);
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, AboutUsActivity.class);
                intent.putExtra("status", "terms");
                startActivity(intent);
            }
        });

        privacy = findViewById(R.id.registerPrivacyPolicyTextView);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, AboutUsActivity.class);
                intent.putExtra("status", "privacy");
                startActivity(intent);
            }
        });
        agreeCheckBox = findViewById(R.id.registerCheckBox);
        btnEnter = findViewById(R.id.btnEnter);

        // The logo is fetched from img/logo.png relative to Constant.BASE_URL.
        Picasso.get().load(Constant.BASE_URL + "img/logo.png").into(logo);

    }

    private void handleIntent() {
        // Null and empty extras both become an empty string, so the later equals() call never sees
        // null.
        if (getIntent().getStringExtra("mobile_number") != null && !getIntent().getStringExtra("mobile_number").isEmpty()) {
            phoneNumberString = getIntent().getStringExtra("mobile_number");
        } else {
            phoneNumberString = "";
        }
    }

    /**
     * Saves the key the app proceeds with under "User"; every path in this class that opens
     * MainActivity writes it first.
     */
    private void writeToPref(String user) {
        prefsEditor = mPrefs.edit();
        prefsEditor.putString("User", user);
        prefsEditor.apply();
    }

    /**
     * Caches the key from an English registration so that a later Enter reuses it instead of the
     * fresh api_key.
     */
    private void writeEngToken(String user) {
        prefsEditor = mPrefs.edit();
        prefsEditor.putString("english_token", user);
        prefsEditor.apply();
    }

    public String getFaToken() {
        return mPrefs.getString("persian_token", "");
    }

    /**
     * The Persian token and number are saved together after a successful verify, and
     * isRegisterNeeded compares them on the next launch.
     */
    private void writePersianToken(String user) {
        prefsEditor = mPrefs.edit();
        prefsEditor.putString("persian_token", user);
        prefsEditor.apply();
    }

    private void writePersianPhoneNumber(String user) {
        prefsEditor = mPrefs.edit();
        prefsEditor.putString("persian_number", user);
        prefsEditor.apply();
    }

    /**
     * This is the same "IDvalue" file that getCurrentToken writes the Firebase token into.
     */
    private void getSharedPref() {
        mPrefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
    }

    public String getCautions() {
        return mPrefs.getString("cautions", "");
    }


    public String getEngToken() {
        return mPrefs.getString("english_token", "");
    }

    public String getPersianNumber() {
        return mPrefs.getString("persian_number", "");
    }


    /**
     * Returns the field's value at call time, before the listener has run, so the result is the
     * previous token or empty; register reads the stored "firebase_token" entry instead.
     */
    private String getCurrentToken() {

        FirebaseApp.initializeApp(this);

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // A failed task or an empty token leaves any previously stored value
                        // untouched.
                        if (task.isSuccessful() && !task.getResult().getToken().equals("")) {

                            firebaseToken = task.getResult().getToken();
                            SharedPreferences pref = getSharedPreferences("IDvalue", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("firebase_token", task.getResult().getToken());
                            editor.apply();
                            Log.d(TAG, "onComplete: firebase token stored");
                        }
                    }
                });
        return firebaseToken;
    }

    private void handleEnterButton() {
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing proceeds until the agreement box is checked.
                if (agreeCheckBox.isChecked()) {
                    if (!codeNeeded) {
                        // No key yet: the register call is pending, failed or was refused.
                        if (!canPass) {
                            return;
                        }
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);

                        // English users reuse a cached English token when one exists, otherwise
                        // the fresh api_key from register is cached and used; Persian users reuse
                        // their saved Persian token.
                        if (userType.equals("en")) {
                            if (!getEngToken().isEmpty()) {
                                writeToPref(getEngToken());
                            } else {
                                writeEngToken(api_key);
                                writeToPref(api_key);
                            }
                        } else {
                            writeToPref(getFaToken());
                        }
                        // With NEW_TASK and CLEAR_TOP, activities above an existing MainActivity
                        // are cleared, and finish() removes this screen as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("recent", true);
                        startActivity(intent);
                        finish();
                    } else {
                        // Codes shorter than four characters are rejected locally: "123" shows the
                        // toast, while "1234" is sent.
                        if (!verifyCodeET.getText().toString().isEmpty() && !(verifyCodeET.getText().toString().length() < 4)) {


                            Log.d(TAG, "onClick: " + userId_string + " " + verifyCodeET.getText().toString());
                            requestVerifyCode(userId_string, verifyCodeET.getText().toString());
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.enter_correct_verify_code), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.enter_without_confirm_is_impossible), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly with finish().
        finish();
    }

    @Override
    protected void onDestroy() {
        // The resend countdown ends with the screen.
        timer.cancel();
        super.onDestroy();
    }

    public String getLanguageCode() {
        return mPrefs.getString("language_code", "");
    }

    /**
     * Changes the process default locale and this base context's resources in place, so later
     * resource lookups follow it.
     */
    private void setLocate(String Lang) {
        Locale locale = new Locale(Lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private void handleLanguage() {
        // Code "1" selects Persian and "2" English; an empty or unknown code leaves the current
        // locale unchanged.
        switch (getLanguageCode()) {
            case "1":
                setLocate("fa");
                break;
            case "2":
                setLocate("en");
                break;

        }
    }

    private void isRegisterNeeded() {
        // Registration is skipped only when all three hold: the passed number equals the saved
        // Persian number, a Persian token is saved, and the language code is "1". A user with code
        // "2", for example, always registers again.
        if (phoneNumberString.equals(getPersianNumber()) && !getFaToken().isEmpty() && getLanguageCode().equals("1")) {
            verificationNeeded = false;
            verifyCodeLayout.setVisibility(View.GONE);
            userType = "fa";
            canPass = true;
        } else {
            verificationNeeded = true;
            registerWithPhoneNumber();
        }
    }

    /**
     * Sends the stored Firebase token (the field's value when none is stored yet), number and
     * language code. waitingLayout stays visible until one of the callbacks hides it.
     */
    private void registerWithPhoneNumber() {
        waitingLayout.setVisibility(View.VISIBLE);
        Call<RegisterResponse> call = ServisGenerator.speakaApi.register(mPrefs.getString("firebase_token", firebaseToken), phoneNumberString, getLanguageCode());

        Log.d(TAG, "registerWithPhoneNumber: " + call.request().url());

        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: " + response.body().toString());

                    if (response.body() != null && response.body().getVerification_needed() != null) {

                        // Verification path: the user id is kept for verifyUser and the code field
                        // is shown; canPass stays false, so Enter submits the code instead.
                        if (response.body().getVerification_needed()) {
                            userId_string = response.body().getUser_id();
                            handleVerifyCode();

                        } else {
                            codeNeeded = false;
                            verificationNeeded = false;

                            if (response.body() != null && !response.body().getApi_key().isEmpty()) {

                                // Keys longer than two characters count as real keys.
                                // Two-character values such as "-5" fall through to the switch,
                                // and a short value matching no case shows no message.
                                if (response.body().getApi_key().length() > 2) {
                                    api_key = response.body().getApi_key();
                                    userType = "en";
                                    canPass = true;
                                } else {
                                    // short values are error codes from the server
                                    switch (response.body().getApi_key()) {
                                        case "-1":
                                        case "-4":
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.wrong_input_fields), Toast.LENGTH_SHORT).show();
                                            break;
                                        case "-2":
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.try_next_minute), Toast.LENGTH_SHORT).show();
                                            break;
                                        case "-3":
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                                            break;
                                        case "-5":
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.invitation_code_wrong), Toast.LENGTH_SHORT).show();
                                            break;

                                    }
                                }

                            }
                        }
                    }

                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
                }
                // Enter and the waiting overlay are restored after every response, successful or
                // not.
                btnEnter.setClickable(true);
                waitingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                waitingLayout.setVisibility(View.GONE);
                btnEnter.setClickable(true);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleResendAfter60Seconds() {
        btnResend.setEnabled(false);
        btnResend.setText(getResources().getString(R.string.resend_in_60_seconds));
        btnResend.setTextSize(11);

        timer = new Timer();
        num = 60;
        // The first tick comes after one second and then every second after that: the first tick
        // shows 59, and the 60th reaches 0, which enables resend and cancels the timer.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The decrement runs on the timer thread; the view updates are posted to the main
                // thread, the only thread allowed to touch views.
                num--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (num > 0) {
                            btnResend.setText(getResources().getString(R.string.resend_in) + num + getResources().getString(R.string.seconds));
                            btnResend.setTextSize(11);
                        } else {
                            btnResend.setText(getResources().getString(R.string.resend_code));
                            btnResend.setTextSize(14);
                            btnResend.setEnabled(true);
                            timer.cancel();
                        }

                    }
                });
            }
        }, 1000, 1000);
    }

    private void handleVerifyCode() {
        codeNeeded = true;
        verifyCodeLayout.setVisibility(View.VISIBLE);
        btnResend.setVisibility(View.VISIBLE);
    }

    private void requestVerifyCode(String userId, String code) {
        waitingLayout.setVisibility(View.VISIBLE);
        // Enter stays disabled until a callback re-enables it, so a second verify cannot start
        // while one is in flight.
        btnEnter.setEnabled(false);
        Call<ApiKeyResponse> call = ServisGenerator.speakaApi.verifyUser(userId, code);
        call.enqueue(new Callback<ApiKeyResponse>() {
            @Override
            public void onResponse(Call<ApiKeyResponse> call, Response<ApiKeyResponse> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: verify response received");
                    if (response.body() != null && response.body().getApi_key() != null && !response.body().getApi_key().isEmpty()) {

                        // The verify path needs a key longer than five characters. "-3" has two
                        // characters and goes to the switch; values of three to five characters
                        // match no case and show nothing.
                        if (response.body().getApi_key().length() > 5) {
                            api_key = response.body().getApi_key();
                            canPass = true;
                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            // The key is saved as the active one, and the number and key are saved
                            // as the Persian pair that isRegisterNeeded checks next time.
                            writeToPref(api_key);
                            writePersianPhoneNumber(phoneNumberString);
                            writePersianToken(api_key);
                            intent.putExtra("recent", true);
                            startActivity(intent);
                            finish();
                        } else {
                            switch (response.body().getApi_key()) {
                                case "-3":
                                    Toast.makeText(mContext, getResources().getString(R.string.verify_code_is_incorrect), Toast.LENGTH_SHORT).show();
                                    break;
                                case "-1":
                                    Toast.makeText(mContext, getResources().getString(R.string.this_number_is_blocked), Toast.LENGTH_SHORT).show();
                                    break;
                                case "-2":
                                    Toast.makeText(mContext, getResources().getString(R.string.try_next_minute), Toast.LENGTH_SHORT).show();
                                    break;
                                case "-4":
                                    Toast.makeText(mContext, getResources().getString(R.string.wrong_input_fields), Toast.LENGTH_SHORT).show();
                                    break;
                                case "-5":
                                    Toast.makeText(mContext, getResources().getString(R.string.wrong_phone_number), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                }
                // A non-successful HTTP reply shows no message; only the overlay and the button
                // are restored.
                waitingLayout.setVisibility(View.GONE);
                btnEnter.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ApiKeyResponse> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                waitingLayout.setVisibility(View.GONE);
                btnEnter.setEnabled(true);
            }
        });
    }

    private void handleRestOfButtons() {
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend repeats the full register call with the same number and restarts the
                // countdown. The button is enabled only after the previous timer has been
                // cancelled, so one timer runs at a time.
                registerWithPhoneNumber();
                handleResendAfter60Seconds();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void handleCautions() {
        // Shows the "cautions" text from prefs, which is empty when none is saved.
        warningTV.setText(getCautions());
    }

}
