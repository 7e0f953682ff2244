/*
 * Lists the tasks the server returns for the token stored under "User", in a vertical RecyclerView
 * with pull-to-refresh and a toolbar whose back arrow closes the screen. onCreate reads the saved
 * language code and applies its locale before inflating the layout, then builds the list, adapter,
 * toolbar and refresh listener. handleMainData clears and refills taskLists, the list given to the
 * adapter, and notifies the adapter each time.
 */
package com.norrara.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrara.puzzle.Adapter.MadeVideosRecyclerviewAdapter;
import com.norrara.puzzle.Requests.Models.TaskListSingleItemResponse;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.Utils.Constant;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyVideosActivity extends AppCompatActivity {
    
    //Widgets
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private MadeVideosRecyclerviewAdapter mAdapter;
    private ImageView backArrow;
    private TextView toolbarCategory;
    private LinearLayoutManager layoutManager;
    
    //vars
    private Context mContext;
    private List<TaskListSingleItemResponse> taskLists;
    SharedPreferences mPrefs;
    private SharedPreferences.Editor prefsEditor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSharedPref must come first because getLanguageCode reads mPrefs. The locale is set
        // before setContentView so the layout inflates in the saved language.
        getSharedPref();
        handleLanguage(getLanguageCode());
        setContentView(R.layout.activity_my_videos);
        // init creates taskLists before handleRecyclerView hands it to the adapter. The adapter
        // must exist before handleMainData calls notifyDataSetChanged on it.
        init();
        handleRecyclerView();
        handleMainData();
        handleToolbar();
        handleSwipeLayout();
        handleLanguage(getLanguageCode());
    }
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    
    private void init() {
        mContext = this;
        taskLists = new ArrayList<>();
        refreshLayout = findViewById(R.id.madeVideosSwipeLayout);
        loadPuzzleImageView();
    }
    
    public void getSharedPref() {
        mPrefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
    }
    public String getToken(){
        // Returns "" when no token is stored. The adapter receives the token once, and each fetch
        // reads it again.
        return mPrefs.getString("User","");
    }
    
    private void handleRecyclerView() {
        mRecyclerView = findViewById(R.id.madeVideosRecyclerView);
        mAdapter = new MadeVideosRecyclerviewAdapter(mContext, taskLists,getToken());
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void handleMainData() {
        // Cleared before the request so a refresh does not duplicate rows. A failed or non-2xx
        // response leaves the list cleared. The adapter hears of every change to the list.
        taskLists.clear();
        mAdapter.notifyDataSetChanged();
        ServisGenerator.speakaApi.getTasks(getToken()).enqueue(new Callback<List<TaskListSingleItemResponse>>() {
            @Override
            public void onResponse(Call<List<TaskListSingleItemResponse>> call, Response<List<TaskListSingleItemResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Appends the body to taskLists, which handleMainData has already emptied,
                        // so an empty body leaves the list empty.
                        taskLists.addAll(response.body());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<TaskListSingleItemResponse>> call, Throwable t) {
                // Only a network error shows the toast, and a non-2xx reply shows nothing.
                Toast.makeText(mContext, getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void handleToolbar() {
        backArrow = findViewById(R.id.simpleToolbarBackArrow);
        toolbarCategory = findViewById(R.id.mainToolbarTitleTextView);
        toolbarCategory.setVisibility(View.VISIBLE);
        toolbarCategory.setText(getResources().getString(R.string.my_videos));
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void handleSwipeLayout() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handleMainData();
                // The spinner stops as soon as the request is enqueued, not when the data arrives.
                refreshLayout.setRefreshing(false);
            }
        });
    }
    private void loadPuzzleImageView() {
        ImageView puzzleImageView = findViewById(R.id.mainToolbarPuzzleImageView);
        Picasso.get().load(Constant.TOOLBAR_IMAGE_URI).into(puzzleImageView);
    }
    
    public String getLanguageCode() {
        
        return mPrefs.getString("language_code", "");
    }
    private void setLocate(String Lang) {

        // Sets the JVM default locale and updates the base context's resource configuration. Views
        // inflated earlier keep their text.
        Locale locale = new Locale(Lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

    }
    private void handleLanguage(String countryCodeString) {
        // ID "1" selects "fa" and ID "2" selects "en". An empty code, meaning none is stored, and
        // any other ID keep the current locale.
        switch (countryCodeString) {
            case "1":
                setLocate("fa");
                break;
            case "2":
                setLocate("en");
                break;
        }
    }
    
    
}
