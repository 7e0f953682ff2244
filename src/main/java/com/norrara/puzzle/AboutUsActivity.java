/*
 * Shows one of three HTML pages (about, privacy or terms), chosen by the "status" intent extra,
 * whose HTML is read from the "IDvalue" private preferences. onCreate depends on its order:
 * preferences load first because the language code, the locale and every page text come from them;
 * the locale is applied before the layout inflates; the toolbar title view is found before
 * handleIntent and handleFont write to it. Language code "1" selects Farsi with the IranianSans2
 * font, and "2" selects English with Calibri.
 */
package com.norrara.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrara.puzzle.Utils.Constant;
import com.norrara.puzzle.Utils.Utils;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AboutUsActivity extends AppCompatActivity {

    //vars
    private Context mContext;
    /**
     * Renders the stored HTML, with images referenced in it fetched by an HtmlHttpImageGetter.
     */
    private HtmlTextView mainTextView;
    /**
     * Expected to be "about", "privacy" or "terms"; any other value leaves both the title and the
     * body unset.
     */
    private String pageStatus;

    //widgets
    private ImageView backArrow;

    //toolbar widgets
    private TextView titleTv;

    //shared pref
    SharedPreferences mPrefs;

    @Override
    protected void attachBaseContext(Context newBase) {
        // View inflation for this activity passes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: every getter below reads mPrefs, which stays null until this sets it.
        getSharedPref();
        // Applied before setContentView so the layout's strings resolve in the stored language.
        handleLanguage(getLanguageCode());
        setContentView(R.layout.activity_about);
        init();
        // Must precede handleIntent and handleFont, which both write to titleTv, found here.
        handleToolbar();
        handleIntent();
        handleFont(getLanguageCode());
        handleLanguage(getLanguageCode());
    }

    private void init() {
        mContext = this;
        mainTextView = findViewById(R.id.aboutUsHtmlTextView);

        //setup toolbar
        loadPuzzleImageView();
    }

    private void handleToolbar() {
        //widgets
        backArrow = findViewById(R.id.simpleToolbarBackArrow);

        //set on click listener
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //toolbar title
        titleTv = findViewById(R.id.mainToolbarTitleTextView);
        titleTv.setVisibility(View.VISIBLE);
    }

    public void getSharedPref(){
        mPrefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
    }

    public String getAboutUs(){
        // A missing key gives an empty string, so the page shows no text.
        return mPrefs.getString("about_us", "");
    }

    public String getPrivacy(){
        return mPrefs.getString("privacy", "");
    }

    public String getTerms(){
        return mPrefs.getString("terms", "");
    }

    private void handleIntent() {
        //get intent
        pageStatus = getIntent().getStringExtra("status");

        //image getter for html content
        HtmlHttpImageGetter htmlHttpImageGetter = new HtmlHttpImageGetter(mainTextView, null, true);
        // Images are drawn without the getter's compression.
        htmlHttpImageGetter.enableCompressImage(false);

        switch (pageStatus){
            case "about":{
                //title
                titleTv.setText(getResources().getString(R.string.about_us));

                //set html
                mainTextView.setHtml(getAboutUs(), htmlHttpImageGetter);
                break;
            }
            case "privacy":{
                titleTv.setText(getResources().getString(R.string.privacy));
                mainTextView.setHtml(getPrivacy(), htmlHttpImageGetter);
                break;
            }
            case "terms":{
                titleTv.setText(getResources().getString(R.string.rules));
                // Code "2" is English (see handleLanguage); its terms title is shrunk to 13sp.
                if(getLanguageCode().equals("2")){
                    titleTv.setTextSize(13);
                }
                mainTextView.setHtml(getTerms(), htmlHttpImageGetter);
                break;
            }
        }

    }

    private void loadPuzzleImageView() {
        ImageView puzzleImageView = findViewById(R.id.mainToolbarPuzzleImageView);
        Picasso.get()
                .load(Constant.TOOLBAR_IMAGE_URI)
                .into(puzzleImageView);
    }

    //*********************************** Language *****************************************
    public String getLanguageCode(){
        // An empty default matches neither "1" nor "2", so locale and fonts keep their current
        // settings.
        return mPrefs.getString("language_code", "");
    }

    private void setLocate(String language) {

        // Sets the JVM default locale and updates the base context's resources with a
        // configuration that carries only this locale.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private void handleLanguage(String selectedLang) {

        switch (selectedLang) {
            case "1":
                setLocate("fa");
                break;
            case "2":
                setLocate("en");
                break;
        }
    }
    //********************************************************************************************

    //*************************************** Font *****************************************
    private void handleFont(String selectedLang){
        // Codes other than "1" and "2" keep the fonts set by the layout.
        switch (selectedLang){
            case "1": {
                mainTextView.setTypeface(Utils.IranianSans2(mContext));
                titleTv.setTypeface(Utils.IranianSans2(mContext));
                break;
            }
            case "2": {
                mainTextView.setTypeface(Utils.CalibriRegular(mContext));
                titleTv.setTypeface(Utils.CalibriRegular(mContext));
                break;
            }
        }
    }
    //**************************************************************************************
}
