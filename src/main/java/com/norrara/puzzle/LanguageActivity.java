/*
 * Lets the user pick an app language from a list fetched from the server, shows a privacy link in
 * that language and, for language ID "1", asks for a phone number before opening the registration
 * screen. onCreate builds the views, opens the "IDvalue" preferences and starts the country
 * request. That request's callback puts a "Choose Language" placeholder at index 0 ahead of the
 * server entries, applies the first server entry's locale, info texts and rules text, and wires
 * the enter button and the dialog opener. Choosing a row in the dialog calls CountryCode, which
 * repeats those steps for the chosen ID and records it in codeString, which the enter button
 * checks. The language ID is kept under "language_code" and mapped to a locale by handleLanguage.
 */
package com.norrara.puzzle;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.norrara.puzzle.Adapter.LanguageRecyclerAdapter;
import com.norrara.puzzle.Requests.Models.CountryModel;
import com.norrara.puzzle.Requests.Models.SystemInfoModel;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.Utils.Constant;
import com.norrara.puzzle.Utils.Utils;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * handleDialog hands this activity to the adapter as its LanguageInterface, and CountryCode is the
 * callback it implements.
 */
public class LanguageActivity extends AppCompatActivity implements LanguageRecyclerAdapter.LanguageInterface {
    
    
    private static final String TAG = "LanguageActivity";
    
    //Widgets
    private LinearLayout phoneNumberLayout;
    private TextInputLayout phoneLYT;
    private EditText phoneNumber;
    private ImageButton enterButton;
    private LinearLayout mainLayout;
    private ProgressBar progressBar;
    private ImageView puzzleImageView,flagImageView;
    private Button retryButton;
    /**
     * Created once in init. handleDialog gives its RecyclerView the adapter, and a tap on
     * countryLayout shows it.
     */
    private LanguageDialog mDialog;
    private LanguageRecyclerAdapter mAdapter;
    private TextView rulesTextView;
    
    //vars
    private List<CountryModel> currentList;
    private Context mContext;
    private LinearLayout countryLayout;
    private TextView countryName;
    /**
     * codeString stays "-1" until CountryCode receives an ID, and the enter button will not
     * proceed while it is "-1". countryCodeString holds the last ID given to CountryCode.
     * mobileNumber is the value passed to RegisterActivity and is "" when no phone is needed.
     */
    private String mobileNumber = "", countryCodeString = "1",codeString = "-1";
    /**
     * Decides whether the enter button validates and formats a phone number. It is cleared when
     * the first server entry has ID "2", and CountryCode clears it for any ID except "1".
     */
    private boolean phoneNumberNeeded = true;
    SharedPreferences mPrefs;
    private SharedPreferences.Editor prefsEditor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first so the views and currentList exist, and getSharedPref runs before
        // any callback reads mPrefs. handleDialog runs while the request is still pending, so
        // currentList is empty at that moment and is filled later by the callback.
        init();
        getSharedPref();
        getCountries();
        handleDialog();
    }
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    
    private void init() {
        setContentView(R.layout.activity_language);
        mContext = this;
        currentList = new ArrayList<>();
        phoneNumber = findViewById(R.id.languageNumberEditText);
        phoneNumberLayout = findViewById(R.id.phoneNumberLayout);
        enterButton = findViewById(R.id.languageEnterButton);
        phoneLYT = findViewById(R.id.languageInputLayout);
        mDialog = new LanguageDialog(mContext);
        mainLayout = findViewById(R.id.languageMainLayout);
        progressBar = findViewById(R.id.languageProgressbar);
        puzzleImageView = findViewById(R.id.languagePuzzleImageView);
        retryButton = findViewById(R.id.languageRetryButton);
        flagImageView = findViewById(R.id.countryImageView);
        //Set the puzzle image
        Picasso.get().load(Constant.BASE_URL + "img/logo.png").into(puzzleImageView);
        Log.d(TAG, "init: " + Constant.BASE_URL + "img/logo.png");
        countryLayout = findViewById(R.id.countryLinearLayout);
        countryName = findViewById(R.id.countryTextView);
        rulesTextView = findViewById(R.id.languageRulesTextView);
    }
    
    /**
     * Must run before getLanguageCode, the text getters or any network callback, since all of them
     * read mPrefs.
     */
    public void getSharedPref() {
        mPrefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
    }
    
    public String getLanguageCode() {
        
        // Returns "" when no ID has been stored yet.
        return mPrefs.getString("language_code", "");
    }
    
    private void getCountries() {
        // Clearing first stops a retry from stacking a second placeholder and a second copy of the
        // server list onto the old ones.
        currentList.clear();
        ServisGenerator.speakaApi.getCountries().enqueue(new Callback<List<CountryModel>>() {
            @Override
            public void onResponse(Call<List<CountryModel>> call, Response<List<CountryModel>> response) {
                Log.d(TAG, "onResponse: " + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A successful but empty body does nothing here: the main layout stays as
                        // it was and no retry button appears, though the progress bar is still
                        // hidden below.
                        if (!response.body().isEmpty()) {
                            
                            // Index 0 is a placeholder with ID "-1" and the server list starts at
                            // index 1. The label and flag therefore show the placeholder, while
                            // the settings below come from the first server entry. For example, a
                            // body of [A with ID "2", B with ID "1"] applies English and clears
                            // phoneNumberNeeded while the label reads "Choose Language".
                            CountryModel model = new CountryModel("-1","Choose Language","sdasd");
                            currentList.add(model);
                            currentList.addAll(response.body());
                            //sets the default language name
                            countryName.setTextSize(14);
                            //sets the default language flag
                            Picasso.get().load(currentList.get(0).getFlag_address()).into(flagImageView);
                            countryName.setText(currentList.get(0).getName());
                            mainLayout.setVisibility(View.VISIBLE);
                            // The first server entry's info texts, language code, locale and rules
                            // text are applied before the user chooses anything. codeString stays
                            // "-1", so the enter button still demands a choice.
                            writeSystemInfoOnShredPref(currentList.get(1).getID());
                            writeLanguageCodeToPref(currentList.get(1).getID());
                            handleLanguage(currentList.get(1).getID());
                            handleRules(currentList.get(1).getID());
                            // ID "2" needs no phone, and any other first entry keeps the default
                            // of true.
                            if (currentList.get(1).getID().equals("2")) {
                                phoneNumberNeeded = false;
                            }
                            handleRegisterButton();
                            // The dialog can only be opened after a successful fetch, because this
                            // is the only place the listener is set.
                            countryLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.show();
                                }
                            });
                            
                            
                        }
                    }
                } else {
                    // A non-2xx reply shows the failure toast and the retry button, and onFailure
                    // does the same for a network error.
                    Toast.makeText(mContext, getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
                    setupRetryButton();
                }
                progressBar.setVisibility(View.GONE);
                
            }
            
            @Override
            public void onFailure(Call<List<CountryModel>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                setupRetryButton();
                Toast.makeText(mContext, getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private void handleDialog() {
        // mDialog.mRecycler is non-null here because LanguageDialog inflates its layout in its
        // constructor, so mDialog must already be built in init.
        mAdapter = new LanguageRecyclerAdapter(mContext, currentList, this, mDialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mDialog.mRecycler.setAdapter(mAdapter);
        mDialog.mRecycler.setLayoutManager(linearLayoutManager);
    }
    
    private void requestFocus(View view) {
        // Forces the soft keyboard to stay visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    
    private boolean validatePhoneNumber() {
        String number = phoneNumber.getText().toString().trim();
        
        // Accepts only a trimmed value of exactly 11 characters that starts with "09". The length
        // test runs first, so substring(0, 2) never runs on a shorter string.
        if (number.length() != 11 || !number.substring(0, 2).equals("09")) {
            phoneLYT.setError(getString(R.string.enter_right_phone_number));
            requestFocus(phoneLYT);
            return false;
        } else {
            phoneLYT.setErrorEnabled(false);
        }
        
        return true;
    }
    
    @Override
    public void CountryCode(String countryCode) {
        countryCodeString = countryCode;
        codeString = countryCode;
        writeSystemInfoOnShredPref(countryCodeString);
        writeLanguageCodeToPref(countryCodeString);
        handleLanguage(countryCodeString);
        countryName.setTextColor(Color.WHITE);
        if (!countryCodeString.equals("-1")) {
            countryName.setTextSize(20);
        } else {
            countryName.setTextSize(14);
            
        }
        handleRules(countryCodeString);
        
        Log.d(TAG, "CountryCode: " + countryCodeString);
        // Only ID "1" shows the phone field and needs a number. Every other ID hides the field and
        // clears any earlier number from mobileNumber.
        if (countryCodeString.equals("1")) {
            phoneNumberLayout.setVisibility(View.VISIBLE);
            phoneNumberNeeded = true;
        } else {
            
            phoneNumberLayout.setVisibility(View.GONE);
            mobileNumber = "";
            phoneNumberNeeded = false;
        }
        
        // The label and flag come from the first list entry whose ID matches. With no match they
        // come from an empty CountryModel.
        CountryModel countryModel = new CountryModel();
        for (CountryModel model : currentList) {
            if (model.getID().equals(countryCodeString)) {
                countryModel = model;
                break;
            }
        }
        Picasso.get().load(countryModel.getFlag_address()).into(flagImageView);
        countryName.setText(countryModel.getName());
    }
    
    /**
     * Reloads the logo and shows the retry button. A tap refetches the list, hides the button and
     * shows the progress bar again.
     */
    private void setupRetryButton() {
        Picasso.get().load(Constant.BASE_URL + "img/logo.png").into(puzzleImageView);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCountries();
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }
    
    private void handleRegisterButton() {
        // Installed only after a successful country fetch.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeString.equals("-1")) {
                    // No language has been chosen yet, so the label turns red and shakes sideways
                    // for 1000 ms through the listed translationX offsets, ending at 0.
                    countryName.setTextColor(Color.RED);
                    ObjectAnimator.ofFloat(countryName, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(1000).start();
                } else {
                    countryName.setTextColor(Color.WHITE);
                    if (phoneNumberNeeded) {
                        if (validatePhoneNumber()) {
                            Intent intent = new Intent(LanguageActivity.this, RegisterActivity.class);
                            // Replaces the leading 0 with +98. For example, "09120000000" gives
                            // substring(1, 11) = "9120000000" and so "+989120000000".
                            mobileNumber = "+98" + phoneNumber.getText().toString().trim().substring(1, 11);
                            intent.putExtra("mobile_number", mobileNumber);
                            Log.d(TAG, "onClick: " + mobileNumber);
                            startActivity(intent);
                        }
                    } else {
                        // Without a phone step, mobileNumber is passed as it stands, which is ""
                        // once CountryCode has cleared it.
                        Intent intent = new Intent(LanguageActivity.this, RegisterActivity.class);
                        intent.putExtra("mobile_number", mobileNumber);
                        startActivity(intent);
                    }
                }
                
                
                
            }
        });
    }
    
    /**
     * Each text getter returns "" when its key has never been written.
     */
    public String getAboutUs() {
        return mPrefs.getString("about_us", "");
    }
    
    public String getPrivacy() {
        return mPrefs.getString("privacy", "");
    }
    
    public String getTerms() {
        return mPrefs.getString("terms", "");
    }
    
    public String getCautions() {
        return mPrefs.getString("cautions", "");
    }
    
    /**
     * Fetches the info texts for one language ID and stores each one that is non-empty and differs
     * from the stored copy, then the app mode as "ad_mode" and the image quality as
     * "image_quality" when non-empty. Null or empty fields keep the value stored before. Failures
     * are ignored.
     */
    private void writeSystemInfoOnShredPref(String countryId) {
        ServisGenerator.speakaApi.getInfoesByCountryId(countryId).enqueue(new Callback<SystemInfoModel>() {
            @Override
            public void onResponse(Call<SystemInfoModel> call, Response<SystemInfoModel> response) {
                Log.d(TAG, "onResponse1: " + response.body());
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Every change goes into one editor, and the editor is applied once at
                            // the end.
                            prefsEditor = mPrefs.edit();
                            
                            // Each info text is written only when the server sends a non-empty
                            // value that differs from the stored copy, so an unchanged text causes
                            // no put.
                            if (response.body().getPrivacy_policy() != null && !response.body().getPrivacy_policy().isEmpty()) {
                                if (getPrivacy() != null && !getPrivacy().equals(response.body().getPrivacy_policy())) {
                                    prefsEditor.putString("privacy", response.body().getPrivacy_policy());
                                }
                                
                            }
                            if (response.body().getAbout_us() != null && !response.body().getAbout_us().isEmpty()) {
                                if (getAboutUs() != null && !getAboutUs().equals(response.body().getAbout_us())) {
                                    prefsEditor.putString("about_us", response.body().getAbout_us());
                                }
                            }
                            if (response.body().getTerms_of_conditions()!=null && !response.body().getTerms_of_conditions().isEmpty()) {
                                if (getTerms() != null && !getTerms().equals(response.body().getTerms_of_conditions())) {
                                    prefsEditor.putString("terms", response.body().getTerms_of_conditions());
                                }
                                
                            }
                            if (response.body().getCautions()!=null && !response.body().getCautions().isEmpty()) {
                                if (getCautions() != null && !getCautions().equals(response.body().getCautions())) {
                                    prefsEditor.putString("cautions", response.body().getCautions());
                                }
                                
                            }
                            // App mode and image quality are written whenever they are non-empty,
                            // with no comparison against the stored value.
                            if (response.body().getApp_mode() != null && !response.body().getApp_mode().isEmpty()) {
                                prefsEditor.putString("ad_mode", response.body().getApp_mode());
                            }
                            if (response.body().getImage_quality() != null && !response.body().getImage_quality().isEmpty()) {
                                prefsEditor.putString("image_quality", response.body().getImage_quality());
                            }
                            prefsEditor.apply();
                            
                        }
                    }
            }
            
            @Override
            public void onFailure(Call<SystemInfoModel> call, Throwable t) {
            
            }
        });
    }
    
    private void writeLanguageCodeToPref(String id) {
        // Stores the ID under "language_code", the key MyVideosActivity also reads, then switches
        // the locale for it.
        prefsEditor = mPrefs.edit();
        prefsEditor.putString("language_code",id);
        prefsEditor.apply();
        handleLanguage(id);
    }


    private void setLocate(String Lang) {
        
        // Sets the JVM default locale and updates the base context's resource configuration. Views
        // already inflated keep their text.
        Locale locale = new Locale(Lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
    
    }
    
    

    
    private void handleLanguage(String countryCodeString) {
        // Maps ID "1" to "fa" and ID "2" to "en". Any other ID, including "-1" and "", leaves the
        // locale as it is.
        switch (countryCodeString) {
            case "1":
                setLocate("fa");
                break;
            case "2":
                setLocate("en");
                break;
        }
    }

    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void handleRules(String countryCode) {
        // The link always opens AboutUsActivity with status "privacy", whatever the ID. Only the
        // text and typeface depend on the ID, and IDs other than "1" and "2" keep the previous
        // ones.
        rulesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LanguageActivity.this,AboutUsActivity.class);
                intent.putExtra("status","privacy");
                startActivity(intent);
            }
        });
        if (countryCode.equals("1")) {
            rulesTextView.setText("سیاست حریم خصوصی");
            rulesTextView.setTypeface(Utils.IranianSans2(mContext));
        } else if (countryCode.equals("2")) {
            rulesTextView.setText("Privacy Policy");
            rulesTextView.setTypeface(Utils.CalibriRegular(mContext));
        }
    }
    
    
    /**
     * A non-static inner dialog whose constructor inflates dialog_choose_country, so mRecycler is
     * ready as soon as the object exists.
     */
    public class LanguageDialog extends Dialog {
        
        public RecyclerView mRecycler;
        
        public LanguageDialog(Context context) {
            super(context);
            
            setContentView(R.layout.dialog_choose_country);
            
            mRecycler = findViewById(R.id.dialogChooseLanguageRecyclerView);
        }
    }
    
    
}
