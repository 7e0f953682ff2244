/*
 * Shows the result of a server-side video task: a timer polls the task status until the video is
 * ready, then plays it with ExoPlayer and enables the save and share buttons. While the user
 * waits, the screen shows the queue count or a failure state, a banner chosen by the server, and
 * either a Tapsell or an AdMob banner depending on the stored language code. The ad mode in shared
 * preferences decides whether a rewarded video, a countdown, or nothing must finish before the
 * user can leave without being asked to cancel the task. The flags isVideoReady, isAdFinished,
 * is3minutesPassed and show_ad_intent are shared by polling, ad callbacks, the countdown and the
 * back handling, and onCreate must load preferences and views before any of them run.
 */
package com.norrara.puzzle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norrara.puzzle.Requests.Models.BannerResponseModel;
import com.norrara.puzzle.Requests.Models.CancelTaskResponse;
import com.norrara.puzzle.Requests.Models.DeleteImageResponse;
import com.norrara.puzzle.Requests.Models.TaskModel;
import com.norrara.puzzle.Requests.Models.VideoModel;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.Utils.Constant;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened with a task id, optional video details and a show_ad flag in its intent. It never submits
 * the task itself; it only polls, plays, cancels or reports ad events for that task id.
 */
public class PreviewActivity extends AppCompatActivity {
    private static final String TAG = "PreviewActivity";

    private LinearLayout playLayout, waitingLayout;
    private ImageView videoThumbImageView,backArrow;
    private TextView categoryTV,queCountTv,videoNameTv,waitingTextView;
    private PlayerView playerView;
    private SimpleExoPlayer simpleExoPlayer;
    private String video_thumb,fileName,pathName,image_id,task_id;
    private VideoModel videoModel;
    private Context mContext;
    private ImageView profileImageView;
    private Button backFailButton;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * isVideoReady turns true on the first poll with status "2" and stops further polling and
     * player creation. isAdFinished marks an earned reward. Once is3minutesPassed is true, back
     * and the toolbar arrow leave without the cancel prompt.
     */
    private Boolean isVideoReady = false, isAdFinished = false, is3minutesPassed = false;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    private InterstitialAd mInterstitialAd;
    private SharedPreferences.Editor prefsEditor;
    /**
     * timer drives task polling, and adTimer drives the one-second countdown of ad mode "1"; both
     * are cancelled in onDestroy.
     */
    private Timer timer,adTimer;
    private LinearLayout mainLayout;
    private DownloadFileFromURL downloadFileFromURL;
    private DeleteDialog deleteDialog;
    private ProgressBar progressBar;
    /**
     * show_ad_intent comes from the "show_ad" extra and is cleared by ad mode "0". isRefreshed
     * keeps handleAdMode from running more than once across repeated polls.
     */
    private boolean show_ad_intent,isRefreshed;
    private ImageButton btnShare,btnSave;
    /**
     * Seconds left in the countdown. It starts at 60 and is decremented on each tick of adTimer.
     */
    private Integer adTime;
    private AdView mAdView;
    /**
     * Caps the Tapsell banner at a single retry, so a second failure ends the retries instead of
     * recursing forever.
     */
    private boolean isBannerRetried;

    SharedPreferences mPrefs;

    /**
     * Sets the defaults before onCreate runs, so every flag starts false and the countdown starts
     * from 60 seconds.
     */
    public PreviewActivity() {
        isVideoReady = false;
        isAdFinished = false;
        is3minutesPassed = false;
        adTime = 60;
        isRefreshed = false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that every view inflated by this activity passes
        // through ViewPump's inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in a fixed order. mPrefs must exist before getLanguageCode reads it, and
        // the locale must be set before setContentView inflates the strings. init must create the
        // views and deleteDialog before the toolbar, the intent data and the polling callbacks use
        // them.
        getSharedPref();
        handleLanguage(getLanguageCode());
        setContentView(R.layout.activity_preview);
        // Polling starts last, once task_id has been read from the intent, because every poll
        // sends that id.
        init();
        handleToolbar();
        setUpAds();
        handleIntent();
        showNewAd();
        refreshTaskToLoadVideo();
        // Applies the stored locale a second time, after the layout and ad setup have run.
        handleLanguage(getLanguageCode());
    }

    private void init() {
        mContext = this;
        // pathName holds the absolute path of the app's private files directory.
        pathName = getFilesDir().getAbsolutePath();
        playLayout = findViewById(R.id.previewPlayerLinLayout);
        waitingLayout = findViewById(R.id.loadingLayout);
        videoThumbImageView = findViewById(R.id.previewVideoImageView);
        categoryTV = findViewById(R.id.previewTitleTextView);
        videoNameTv = findViewById(R.id.previewVideoNameTextView);
        queCountTv = findViewById(R.id.previewQueCountTextView);
        btnShare = findViewById(R.id.previewShareButton);
        btnSave = findViewById(R.id.previewSaveButton);
        profileImageView = findViewById(R.id.previewProfileImageView);
        progressBar = findViewById(R.id.previewProgressbar);
        backFailButton = findViewById(R.id.previewFailBackButton);
        waitingTextView = findViewById(R.id.previewWaitingTextView);
        mainLayout = findViewById(R.id.previewMainLayout);
        loadPuzzleImageView();
        // This single dialog is reused by the back arrow, onBackPressed, the player listener, both
        // ad SDKs and the countdown, which all change its texts or dismiss it.
        deleteDialog = new DeleteDialog(mContext);
    }

    private void handleToolbar() {

        backArrow = findViewById(R.id.simpleToolbarBackArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prompts only while ads are required by the intent and the wait is not yet over.
                // "Yes" asks the server to cancel the task, and "no" just closes the dialog; in
                // every other case the activity finishes directly.
                if (!is3minutesPassed && show_ad_intent) {
                    deleteDialog.title.setText(getString(R.string.do_youWantToLeaveWithout3Minutes));
                    deleteDialog.yes.setText(getResources().getString(R.string.yes_i_cancel));
                    deleteDialog.no.setText(getResources().getString(R.string.no_i_wait));
                    deleteDialog.yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelTask();
                        }
                    });
                    deleteDialog.no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog.show();
                } else {
                    finish();
                }
            }
        });
    }

    private void setUpAds() {
        // A language code of "1" selects the Tapsell banner with the Persian unit id. Any other
        // value, including an empty one, uses AdMob.
        if (getLanguageCode().equals("1")) {
            TapsellPlus.showBannerAd(
                    PreviewActivity.this,
                    findViewById(R.id.previewBanner),
                    Constant.PERSIAN_BANNER_ID,
                    TapsellPlusBannerType.BANNER_320x50,
                    new AdRequestCallback() {
                        @Override
                        public void response() {
                            super.response();
                        }

                        @Override
                        public void error(String message) {
                            super.error(message);
                            // A failed Tapsell banner request is issued once more from here.
                            if (!isBannerRetried) {
                                isBannerRetried = true;
                                setUpAds();
                            }
                        }
                    }
            );
        } else {
            // The AdMob initialization callback does nothing, and the banner load is requested
            // right away without waiting for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    private void handleIntent() {
        videoModel = new VideoModel();
        // Reads the "video_bundle" extra holding the parcelable "video", plus "task_id", "show_ad"
        // (default false) and "image_id". Without the bundle, videoModel stays an empty new
        // instance and the thumbnail, titles and profile image are left unset.
        Bundle videoBundle = getIntent().getBundleExtra("video_bundle");
        task_id = getIntent().getStringExtra("task_id");
        show_ad_intent = getIntent().getBooleanExtra("show_ad", false);
        if (videoBundle != null) {
            videoModel = videoBundle.getParcelable("video");
            image_id = getIntent().getStringExtra("image_id");
            video_thumb = videoModel.getThumbnail_address();
            Picasso.get().load(videoModel.getThumbnail_address()).into(videoThumbImageView);
            categoryTV.setText(videoModel.getCategory_name());
            videoNameTv.setText(videoModel.getName());
            // The profile picture is requested with the stored user token and the image id from
            // the intent.
            updateProfileImage(getToken(), image_id);
        }
    }

    public void getSharedPref() {
        // Every preference read in this class ("User", "ad_mode", "language_code") goes through
        // the private "IDvalue" file, and a missing key yields "".
        mPrefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
    }

    public String getToken() {
        return mPrefs.getString("User", "");
    }

    /**
     * Hides the waiting layout, shows the player layout and builds a new player for the given URL.
     * It calls prepare without starting playback, and binds the separate control view to the same
     * player.
     */
    private void setupExoPlayer(String url) {
        playerView = findViewById(R.id.previewExoplayer);
        playerView.setKeepScreenOn(true);
        PlayerControlView controller = findViewById(R.id.previewControls);
        playLayout.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
        simpleExoPlayer = new SimpleExoPlayer.Builder(PreviewActivity.this).build();
        playerView.setPlayer(simpleExoPlayer);
        MediaItem mediaItem = MediaItem.fromUri(url);
        simpleExoPlayer.setMediaItem(mediaItem);
        simpleExoPlayer.prepare();
        // When loading stops, the exit guard is lifted: the dialog closes, the countdown stops and
        // is3minutesPassed becomes true. A loaded video therefore ends the waiting requirement
        // whatever the ad state is.
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (!isLoading) {
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    if (adTimer != null) {
                        adTimer.cancel();
                    }
                    is3minutesPassed = true;
                }
            }
        });
        controller.setPlayer(simpleExoPlayer);
    }

    private void getTaskResult() {
        // Performs a single poll. A status code of "2" means the video is ready, "-1" shows the
        // failure state, and any other code shows the queue count. A body whose status name is
        // null is ignored completely, including the ad check.
        Call<TaskModel> call = ServisGenerator.speakaApi.getTask(getToken(), task_id);
        call.enqueue(new Callback<TaskModel>() {
            @Override
            public void onResponse(Call<TaskModel> call, Response<TaskModel> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: " + String.valueOf(response.body()));
                    if (response.body() != null && response.body().getStatusename() != null) {
                        if ("2".equals(response.body().getStatuscode())) {
                            // An earlier poll may have built the player already.
                            if (!isVideoReady) {
                                setupExoPlayer(response.body().getVideo_address());
                            }
                            // Once this flag is set, the next timer tick cancels the timer instead
                            // of polling again.
                            isVideoReady = true;
                            // The save and share listeners are attached only after status "2".
                            // They capture this response, so each uses this poll's video address
                            // and share URL.
                            btnSave.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Downloads the video into a file tied to task_id through
                                    // DownloadFileFromURL, a new task on each tap.
                                    new DownloadFileFromURL(mContext, task_id).execute(response.body().getVideo_address());
                                }
                            });
                            btnShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    String shareBody = getResources().getString(R.string.watch_my_puzzle_video) + "\n" + response.body().getShare_url();
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                    startActivity(Intent.createChooser(shareIntent, "share"));
                                }
                            });
                        } else {
                            queCountTv.setVisibility(View.VISIBLE);
                            // The queue count is appended straight after the resource text with no
                            // separator. For example, a count of 5 shows the text followed
                            // directly by "5".
                            queCountTv.setText(getResources().getString(R.string.people_waiting_in_que) + response.body().getQueue_count());
                            // On "-1" the queue count is hidden again, the spinner stops, and a
                            // back button that only finishes the screen appears; polling continues
                            // because isVideoReady stays false.
                            if (response.body().getStatuscode() != null && response.body().getStatuscode().equals("-1")) {
                                queCountTv.setVisibility(View.GONE);
                                waitingTextView.setText(getResources().getString(R.string.failed_to_create_video));
                                progressBar.setVisibility(View.GONE);
                                backFailButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                                backFailButton.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs at most once, on the first successful poll whose body asks for ads,
                        // because handleAdMode sets isRefreshed as it starts.
                        if (response.body() != null && response.body().getShow_ad_mob() && !isRefreshed) {
                            handleAdMode();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskModel> call, Throwable t) {
            }
        });
    }

    /**
     * Requests a rewarded video and shows it as soon as it loads, using Tapsell for language "1"
     * and AdMob otherwise. In both branches, closing the ad without a reward while ads are
     * required ends the screen, and an earned reward reports to the server and lifts the exit
     * guard.
     */
    private void loadRewardedVideoAd() {
        if (getLanguageCode().equals("1")) {
            TapsellPlus.requestRewardedVideo(
                    PreviewActivity.this,
                    Constant.PERSIAN_REWARD_ID,
                    new AdRequestCallback() {
                        @Override
                        public void response(String s) {
                            super.response(s);
                            Log.d(TAG, "dasdas: " + s);
                        }

                        @Override
                        public void response() {
                            // Tapsell shows the ad from the request's success callback, so no
                            // separate loaded state is kept.
                            TapsellPlus.showAd(
                                    PreviewActivity.this,
                                    Constant.PERSIAN_REWARD_ID,
                                    new AdShowListener() {
                                        @Override
                                        public void onOpened() {
                                            super.onOpened();
                                        }

                                        @Override
                                        public void onClosed() {
                                            super.onClosed();
                                            // Closing the ad early while ads are required only
                                            // finishes the activity; unlike the dialog's "yes", it
                                            // does not call cancelTask.
                                            if (!isAdFinished && show_ad_intent) {
                                                finish();
                                                Toast.makeText(mContext, getResources().getString(R.string.to_create_video_must_watch_ad), Toast.LENGTH_SHORT).show();
                                            } else {
                                                is3minutesPassed = true;
                                                if (deleteDialog != null) {
                                                    deleteDialog.dismiss();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onRewarded() {
                                            // The reward is recorded first, so a later onClosed
                                            // takes the path that keeps the screen open.
                                            isAdFinished = true;
                                            get40minutesAdDuration();
                                            is3minutesPassed = true;
                                            if (deleteDialog != null) {
                                                deleteDialog.dismiss();
                                            }
                                        }
                                    }
                            );
                        }

                        // A failed Tapsell request changes no flag. In mode "1" the countdown
                        // still lifts the guard, and in mode "2" the guard was already lifted.
                        @Override
                        public void error(String s) {

                        }
                    }
            );
        } else {
            // Gets the AdMob rewarded-video instance and calls show as soon as the ad finishes
            // loading.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.loadAd(getResources().getString(R.string.reward_video_ad_unit_id),
                    new AdRequest.Builder().build());
            mRewardedVideoAd.setRewardedVideoAdListener(
                    new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            mRewardedVideoAd.show();
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            if (!isAdFinished && show_ad_intent) {
                                finish();
                                Toast.makeText(mContext, getResources().getString(R.string.to_create_video_must_watch_ad), Toast.LENGTH_SHORT).show();
                            } else {
                                is3minutesPassed = true;
                                if (deleteDialog != null) {
                                    deleteDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            // onRewarded and onRewardedVideoCompleted both set the same flags.
                            // Only the first of them reports the watched ad.
                            if (!isAdFinished) {
                                get40minutesAdDuration();
                            }
                            isAdFinished = true;
                            Toast.makeText(mContext, getResources().getString(R.string.permission_to_watch_video_granted), Toast.LENGTH_LONG).show();
                            is3minutesPassed = true;
                            if (deleteDialog != null) {
                                deleteDialog.dismiss();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            if (!isAdFinished) {
                                get40minutesAdDuration();
                            }
                            isAdFinished = true;
                            is3minutesPassed = true;
                            if (deleteDialog != null) {
                                deleteDialog.dismiss();
                            }
                            // The rewarded instance is destroyed once the video completes, and
                            // onDestroy destroys it again if the field is still set.
                            mRewardedVideoAd.destroy(mContext);
                        }
                    }
            );
        }

    }

    /**
     * The first poll runs immediately, with a delay of 0, and then repeats every
     * TASK_REFRESH_REQUEST_PERIOD milliseconds on the Timer's background thread. A new poll is
     * sent even if the previous one has not answered yet. The timer cancels itself on the first
     * tick after isVideoReady turns true.
     */
    private void refreshTaskToLoadVideo() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isVideoReady) {
                    getTaskResult();
                } else {
                    timer.cancel();
                }
            }
        }, 0, Constant.TASK_REFRESH_REQUEST_PERIOD.intValue());
    }

    @Override
    public void onResume() {
        // mRewardedVideoAd exists only after the AdMob branch of loadRewardedVideoAd, so under
        // Tapsell these lifecycle calls are skipped.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }
        // The player is paused when the screen leaves the foreground, and onResume does not start
        // it again.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Uses the same leave guard as the toolbar arrow, and falls back to the normal back
        // behaviour once the wait is over or when no ads are required.
        if (!is3minutesPassed && show_ad_intent) {
            deleteDialog.title.setText(getString(R.string.do_youWantToLeaveWithout3Minutes));
            deleteDialog.yes.setText(getResources().getString(R.string.yes_i_cancel));
            deleteDialog.no.setText(getResources().getString(R.string.no_i_wait));
            deleteDialog.yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTask();
                }
            });
            deleteDialog.no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player and stops the polling and the ad countdown so none keeps running
        // after the activity is gone.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (adTimer != null) {
            adTimer.cancel();
        }
        super.onDestroy();
    }

    private void updateProfileImage(String token, String image_id) {
        // Builds the request by plain concatenation, giving BASE_URL +
        // "API/Users/users_get_image?api_key=" + token + "&image_id=" + id.
        Picasso.get().load(Constant.BASE_URL + "API/Users/users_get_image" +
                "?api_key=" + token + "&image_id=" + image_id).
                into(profileImageView);
    }

    private void loadPuzzleImageView() {
        ImageView toolbarImageView = findViewById(R.id.mainToolbarPuzzleImageView);
        Picasso.get().load(Constant.TOOLBAR_IMAGE_URI).into(toolbarImageView);
    }

    /**
     * An inner dialog that exposes its title, yes, no and timer text views so the activity can set
     * their text and click handlers. The timer view is written only by the countdown; this field
     * shadows the activity's own timer field inside the class.
     */
    public class DeleteDialog extends Dialog {

        public TextView title;
        public TextView yes;
        public TextView no, timer;

        public DeleteDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_cancel_task);
            title = findViewById(R.id.dialogDeleteTaskTitleTv);
            yes = findViewById(R.id.dialogDeleteTaskYesTv);
            no = findViewById(R.id.dialogDeleteTaskNoTv);
            timer = findViewById(R.id.dialogDeleteTaskTimerTv);
        }
    }

    /**
     * Fetches a banner chosen by the server and shows it only when its URL is non-null and
     * non-empty, loading the image from the banner address. A tap first reports the ad id and then
     * opens the URL with ACTION_VIEW; on failure the image view keeps its layout visibility.
     */
    private void showNewAd() {
        ImageView adImageView = findViewById(R.id.sampleBannerImageView);
        Call<BannerResponseModel> call = ServisGenerator.speakaApi.getBanner(getToken());
        call.enqueue(new Callback<BannerResponseModel>() {
            @Override
            public void onResponse(Call<BannerResponseModel> call, Response<BannerResponseModel> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: " + response.body());
                    if (response.body() != null &&
                            response.body().getURL() != null
                            && !response.body().getURL().equals("")) {
                        Picasso.get().load(response.body().getBanner_address()).into(adImageView);
                        adImageView.setVisibility(View.VISIBLE);
                        adImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(response.body().getURL()));
                                iranAdClickNotify(response.body().getAd_id());

                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerResponseModel> call, Throwable t) {
            }
        });
    }

    /**
     * Tells the server that the reward was earned for this task. The response and any failure are
     * ignored.
     */
    private void get40minutesAdDuration() {
        Call<DeleteImageResponse> call = ServisGenerator.speakaApi.get40minutes(getToken(), task_id);
        call.enqueue(new Callback<DeleteImageResponse>() {
            @Override
            public void onResponse(Call<DeleteImageResponse> call, Response<DeleteImageResponse> response) {

            }

            @Override
            public void onFailure(Call<DeleteImageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Reports a tap on the server banner. Success and failure are both ignored, so the URL opens
     * either way.
     */
    private void iranAdClickNotify(String id) {
        Call<DeleteImageResponse> call = ServisGenerator.speakaApi.iranAddClick(getToken(), id);
        call.enqueue(new Callback<DeleteImageResponse>() {
            @Override
            public void onResponse(Call<DeleteImageResponse> call, Response<DeleteImageResponse> response) {
            }

            @Override
            public void onFailure(Call<DeleteImageResponse> call, Throwable t) {
            }
        });
    }

    public String getAdMode() {
        return mPrefs.getString("ad_mode", "");
    }

    /**
     * Mode "0" needs no ads: it lifts the guard and clears show_ad_intent. Mode "1" shows a
     * rewarded video and also runs a 60-second countdown, and mode "2" shows the video but lifts
     * the guard at once. Any other value, including "", only sets isRefreshed.
     */
    private void handleAdMode() {
        isRefreshed = true;
        switch (getAdMode()) {
            case "0":
                is3minutesPassed = true;
                show_ad_intent = false;
                break;
            case "1":
                loadRewardedVideoAd();
                adTimer = new Timer();
                // Count down the waiting time once per second and show it in the dialog
                adTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Ticks fire at 0, 1, 2 and so on seconds, so the first tick turns 60 into
                        // 59 and the tick at second 59 reaches 0, lifting the guard about 59
                        // seconds after start. The text update runs on the UI thread whether or
                        // not the dialog is showing.
                        adTime--;
                        if (adTime <= 0) {
                            adTimer.cancel();
                            is3minutesPassed = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deleteDialog.dismiss();
                                    Toast.makeText(mContext, getResources().getString(R.string.three_minutes_is_passed), Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deleteDialog.timer.setText(getResources().getString(R.string.waiting_time) + " " + String.valueOf(adTime) + " " + getResources().getString(R.string.seconds));
                                }
                            });

                        }
                    }
                }, 0, 1 * 1000);
                break;
            case "2":
                loadRewardedVideoAd();
                is3minutesPassed = true;
                break;
        }
    }

    private void cancelTask() {
        // Asks the server to cancel this task. Only a successful response with a non-empty OK
        // value finishes the screen and closes the dialog; a failure leaves the dialog open.
        Call<CancelTaskResponse> call = ServisGenerator.speakaApi.cancelTask(getToken(), task_id);
        call.enqueue(new Callback<CancelTaskResponse>() {
            @Override
            public void onResponse(Call<CancelTaskResponse> call, Response<CancelTaskResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().getOK().equals("")) {
                        finish();
                        if (deleteDialog != null) {
                            deleteDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelTaskResponse> call, Throwable t) {

            }
        });
    }

    public String getLanguageCode() {
        return mPrefs.getString("language_code", "");
    }

    /**
     * Sets the process default locale and updates the base context's resource configuration, so
     * later getString calls return text in that language.
     */
    private void setLocate(String Lang) {
        Locale locale = new Locale(Lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Maps "1" to Persian and "2" to English; any other code leaves the current locale unchanged.
     */
    private void handleLanguage(String language) {
        switch (language) {
            case "1":
                setLocate("fa");
                break;
            case "2":
                setLocate("en");
                break;
        }
    }
}
