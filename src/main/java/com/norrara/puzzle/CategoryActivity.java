/*
 * Shows the videos of one category in a three-column grid, fetched through Retrofit using the
 * stored user token and the "category_index" intent extra. onCreate loads preferences and applies
 * the locale before inflating the layout, then reads the extra, sets up the toolbar, starts the
 * request and loads a banner. The request callback replaces currentList with the first category's
 * videos, records the first user image id, sets the title and only then builds the adapter, so the
 * grid stays empty until a usable response arrives. Language code "1" shows a Tapsell Plus banner;
 * any other code shows a Google Mobile Ads banner; either adds bottom padding to the grid once it
 * loads.
 */
package com.norrara.puzzle;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.norrara.puzzle.Adapter.CategoryRecyclerviewAdapter;
import com.norrara.puzzle.Requests.Models.CategoryModel;
import com.norrara.puzzle.Requests.Models.ImageModel;
import com.norrara.puzzle.Requests.Models.MainVideosModel;
import com.norrara.puzzle.Requests.Models.VideoModel;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.Utils.Constant;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryActivity extends AppCompatActivity {

    //constants
    private static final String TAG = "CategoryActivity";

    //vars
    private Context mContext;
    /**
     * Read as a string from the intent and parsed to an int for the request, e.g. "4" becomes 4.
     */
    private String category_index;
    private String imageAddress;
    /**
     * Starts empty and is replaced by the first category's video list from the response.
     */
    private List<VideoModel> currentList;
    private CategoryRecyclerviewAdapter mAdapter;
    private GridLayoutManager manager;
    /**
     * Stays null when the response has no user images, and is then passed to the adapter as null.
     */
    private String currentImageId;

    //widgets
    private ImageView backArrow;
    private RecyclerView mRecycler;
    private ImageView switchIcon;

    //toolbar widgets
    private TextView titleTextView;
    private ImageView toolbarProfileImageView;

    //shared pref
    private SharedPreferences.Editor prefsEditor;
    SharedPreferences mPrefs;

    //ads
    private AdView mAdView;
    /**
     * Set on the first Tapsell error and never cleared while this activity lives.
     */
    private boolean isBannerRetried;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, since the language code and the token are read from mPrefs.
        getSharedPref();
        handleLanguage(getLanguageCode());
        setContentView(R.layout.activity_category);

        init();
        // Must run before handleMainData, whose request needs category_index.
        handleIntent();
        handleToolbar();
        // Asynchronous: the grid is built later, inside the response callback.
        handleMainData();
        setUpAds();
        handleLanguage(getLanguageCode());
    }


    private void init() {
        mContext = this;
        currentList = new ArrayList<>();
        titleTextView = findViewById(R.id.categoryTitle);
        mRecycler = findViewById(R.id.categoryRecyclerView);

        //setup toolbar
        loadPuzzleImageView();
    }

    public void getSharedPref(){
        mPrefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
    }

    public  String getToken(){
        // The token is stored under "User"; an empty string is sent if none is saved.
        return mPrefs.getString("User", "");
    }

    private void handleIntent() {
        category_index = getIntent().getStringExtra("category_index");
    }

    private void handleMainData() {
        ServisGenerator.speakaApi.getMainVideos(getToken() , Integer.valueOf(category_index))
                .enqueue(new Callback<MainVideosModel>() {
                    @Override
                    public void onResponse(Call<MainVideosModel> call, Response<MainVideosModel> response) {
                        Log.d(TAG, "onResponse: " + response.body());
                        // Only the first category is used; a null body or an empty category list
                        // leaves the grid empty and shows no toast.
                        if(response.isSuccessful() && response.body() != null && !response.body().getCategory().isEmpty()){
                            currentList = response.body().getCategory().get(0).getVideos();

                            //set image id
                            if(!response.body().getUser_images().isEmpty()){
                                // The first image is the selected one, as on the main screen.
                                currentImageId = response.body().getUser_images().get(0).getImage_id();
                            }
                            //set category name
                            if(currentList != null){
                                // The title is set only when the first video has a non-empty name,
                                // and it shows that video's category_name.
                                if(!currentList.isEmpty() && currentList.get(0).getName() != null && !currentList.get(0).getName().isEmpty()){
                                    titleTextView.setText(currentList.get(0).getCategory_name());
                                }
                            }

                            //set up recycler
                            handleRecyclerView();
                        }
                    }

                    // On a failure the grid stays empty, and a toast says so.
                    @Override
                    public void onFailure(Call<MainVideosModel> call, Throwable t) {
                        Toast.makeText(mContext, getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void handleRecyclerView() {
        //set up model
        mAdapter = new CategoryRecyclerviewAdapter(mContext, currentList, getToken(), currentImageId, new Dialog(this));
        // Three columns, so, for example, 7 videos lay out as rows of 3, 3 and 1.
        manager = new GridLayoutManager(mContext, 3);

        //set up recycler
        mRecycler.setLayoutManager(manager);
        mRecycler.setAdapter(mAdapter);
    }

    private void handleToolbar() {
        //widgets
        backArrow = findViewById(R.id.simpleToolbarBackArrow);

        //set on click listeners
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setUpAds() {
        // "1" is Farsi (see handleLanguage); every other code, including the empty default, takes
        // the Google Mobile Ads path.
        if(getLanguageCode().equals("1")){
            ViewGroup frameLayout = findViewById(R.id.category_banner);
            TapsellPlus.showBannerAd(this, frameLayout, Constant.PERSIAN_BANNER_ID,
                    TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                        @Override
                        public void response() {
                            super.response();
                            // Adds 120 px of bottom padding to the grid once the banner has
                            // loaded.
                            mRecycler.setPadding(0, 0, 0, 120);
                        }

                        @Override
                        public void error(String message) {
                            super.error(message);
                            // A failed banner is asked for once more, not again and again.
                            if (!isBannerRetried) {
                                isBannerRetried = true;
                                // Calling setUpAds again re-checks the language and repeats the
                                // same Tapsell request.
                                setUpAds();
                            }
                        }
                    });
        }else{
            // Initialization completes with an empty listener; the ad load below does not wait for
            // it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The padding is added only on a successful load; a failed load leaves the grid
            // unchanged.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mRecycler.setPadding(0, 0, 0, 120);
                }
            });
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
        return mPrefs.getString("language_code", "");
    }

    private void setLocate(String language) {

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Same locale handling as in AboutUsActivity: the default locale is set and the base
        // context's resources are updated.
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
}
