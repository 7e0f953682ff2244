/*
 * Plays a sample video from the intent in ExoPlayer, shows a banner ad and lets the user pick,
 * shoot or upload a profile image, then submits a task that pairs the video with that image.
 * onCreate reads SharedPreferences first, because the token, language code and image-quality
 * values all come from mPrefs, and it sets the locale before the layout is inflated. The imageId
 * field drives the send button. It can come from the intent, from the newest user image returned
 * by getMainVideos, or from a successful upload, and the last value written wins. Images are
 * sampled, rotated, resized, JPEG-compressed into one local file and sent as multipart form data.
 */
package com.norrara.puzzle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.norrara.puzzle.Adapter.ChooseDialogRecyclerviewAdapter;
import com.norrara.puzzle.Requests.Models.ImageModel;
import com.norrara.puzzle.Requests.Models.MainVideosModel;
import com.norrara.puzzle.Requests.Models.SubmitTaskModel;
import com.norrara.puzzle.Requests.Models.UploadImageModel;
import com.norrara.puzzle.Requests.Models.VideoModel;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.Utils.Constant;
import com.snatik.storage.Storage;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements NotifyMainData so the ChooseDialogRecyclerviewAdapter, which receives this activity
 * in ChooseImageDialog, can call onDataChanged to refresh the image list.
 */
public class SampleVideoPreviewActivity extends AppCompatActivity implements ChooseDialogRecyclerviewAdapter.NotifyMainData {

    private ImageView backArrow;
    private ImageView profileImage;
    private TextView toolbarCategory;
    private TextView videoName;

    private LinearLayout chooseImageLinLayout;
    private LinearLayout waitingLayout;

    private TextView loadingTextView;
    private Button btnSend;


    private NestedScrollView scrollView;

    private Context mContext;
    private PlayerView playerView;
    private SimpleExoPlayer simpleExoPlayer;
    /**
     * Parcelable read from the "video" entry of the "video_bundle" extra. It stays null when
     * either is missing, yet submitTask reads its ID and thumbnail without a check.
     */
    private VideoModel videoModel;

    private String image_url;

    /**
     * When non-empty, pressing send submits a task with this image; when null or empty, the upload
     * dialog opens instead.
     */
    private String imageId;
    private String profileImageUrl;

    private AlertDialog.Builder builder;

    /**
     * Request codes that onActivityResult switches on to tell a gallery pick from a camera
     * capture.
     */
    private static final int RESULT_LOAD_IMAGE = 1;   //gallery intent
    private static final int CAMERA_REQUEST = 0;
    /**
     * Full path of the single JPEG that the camera writes to and that the compressed upload is
     * rewritten into; chosen once in init.
     */
    private String fileName;
    private String pathName;

    private RequestBody reqFile;
    private UploadImageDialog uploadDialog;

    private Storage storage;

    private List<ImageModel> imageLists;

    private ChooseImageDialog imageDialog;

    /**
     * Target of the camera capture, set in takeCameraPhoto and decoded again in the CAMERA_REQUEST
     * branch of onActivityResult.
     */
    private Uri imageUri;
    private MultipartBody.Part body;


    /**
     * Must be assigned by getSharedPref before getToken, getLanguageCode or getImageQuality are
     * called, or those calls hit a null field.
     */
    SharedPreferences mPrefs;
    private SharedPreferences.Editor prefsEditor;

    private PublisherInterstitialAd mPublisherInterstitialAd;
    private AdView mAdView;
    /**
     * Limits the TapsellPlus banner retry in setUpAds to one extra attempt for the life of this
     * activity instance.
     */
    private boolean isBannerRetried;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Order matters here: prefs before locale, locale before setContentView, init before any
     * findViewById use, and handleIntent before setupExoPlayer, which needs videoModel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPref();

        // Applying the locale before setContentView makes the inflated layout resolve its strings
        // in that language.
        handleLanguage(getLanguageCode());
        setContentView(R.layout.sample_video_preview);

        init();
        handleToolbar();
        // Binds the send and choose-image click listeners as well as reading the extras, so these
        // views must already be found by init and handleToolbar.
        handleIntent();

        setUpAds();
        setupExoPlayer();


        // Starts the image-list request. onResume, which runs right after onCreate, starts a
        // second one.
        handleMainData();
        handleLanguage(getLanguageCode());
    }

    private void init(){
        mContext=this;

        scrollView=findViewById(R.id.sampleScrollView);

        // Random suffix from 0 to 9999, so a new activity usually writes to a different file, e.g.
        // "image4821.jpeg".
        int rand = new Random().nextInt(10000);
        storage=new Storage(mContext);
        // Builds the folder as "Pictures/Puzzle/" under external storage and creates it before any
        // image is written there.
        pathName = storage.getExternalStorageDirectory() + File.separator + "Pictures/Puzzle/";
        storage.createDirectory(pathName);
        fileName = pathName + "image"+rand+".jpeg";

        videoName=findViewById(R.id.sampleVideoNameTextView);


        btnSend=findViewById(R.id.sampleSendButton);
        profileImage=findViewById(R.id.sampleVideoProfileImageView);
        chooseImageLinLayout=findViewById(R.id.chooseImageLinLayout);
        imageLists=new ArrayList<>();
        waitingLayout=findViewById(R.id.sampleVideoWaitingLayout);
        loadingTextView=findViewById(R.id.sampleVideoLadingTextView);



        loadPuzzleImageView();
    }


    private void handleToolbar(){
        backArrow=findViewById(R.id.simpleToolbarBackArrow);
        toolbarCategory=findViewById(R.id.mainToolbarTitleTextView);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Fills the toolbar title and video name from the bundle, loads a preset profile image when
     * "image_id" is given, and wires the send and choose-image buttons.
     */
    private void handleIntent(){
        Bundle videoBundle = getIntent().getBundleExtra("video_bundle");
        if (videoBundle!=null){
            videoModel = videoBundle.getParcelable("video");
            if (videoModel!=null){
                toolbarCategory.setText(videoModel.getCategory_name());
                toolbarCategory.setVisibility(View.VISIBLE);
            }
            if (videoModel!=null){
                videoName.setText(videoModel.getName());
            }

        }

        // An "image_id" extra gives a starting image. handleMainData later replaces it with the
        // first image the server returns, if the list is non-empty.
        imageId = getIntent().getStringExtra("image_id");


        // The token and image id go into the query string. Picasso loads the image straight from
        // this URL.
        if (imageId != null && !imageId.equals("")){
            profileImageUrl=Constant.BASE_URL + "API/Users/users_get_image?api_key="+getToken()+"&image_id="+imageId;
            loadProfileImage(profileImageUrl);
        }

        // The branch is decided at click time, so an imageId set later by an upload or
        // handleMainData switches the button from uploading to submitting.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageId!=null && !imageId.equals("")){
                    submitTask();
                }else {
                    showUploadDialog();
                }

            }
        });

        chooseImageLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleImageDialog(imageLists);
            }
        });

    }

    public void getSharedPref() {
        mPrefs=getSharedPreferences("IDvalue", MODE_PRIVATE);
    }

    /**
     * Returns an empty string when no "User" value is stored, and that empty token is still sent
     * with requests.
     */
    public String getToken() {
        return mPrefs.getString("User", "");
    }

    /**
     * Sends the token, video ID and imageId. On a positive task id it opens PreviewActivity;
     * otherwise it shows the matching error message.
     */
    private void submitTask(){
        waitingLayout.setVisibility(View.VISIBLE);
        loadingTextView.setText(getResources().getString(R.string.please_wait));
        // Disabling clicks while the request runs keeps a second tap from sending a duplicate
        // task.
        btnSend.setClickable(false);
        Call<SubmitTaskModel> call= ServisGenerator.speakaApi.submitTask(getToken(),videoModel.getID(),imageId);
        call.enqueue(new Callback<SubmitTaskModel>() {
            @Override
            public void onResponse(Call<SubmitTaskModel> call, Response<SubmitTaskModel> response) {
                if (response.isSuccessful()){
                    if (response.body()!=null && !response.body().getTask_id().isEmpty()){
                        // A positive task id means success; zero and negatives fall to the error
                        // switch below.
                        if (Integer.parseInt(response.body().getTask_id())>0){

                            Intent intent=new Intent(mContext,PreviewActivity.class);
                            intent.putExtra("task_id",response.body().getTask_id());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("video", videoModel);
                            intent.putExtra("video_bundle",bundle);
                            intent.putExtra("image_id",imageId);
                            intent.putExtra("show_ad",true);
                            // PreviewActivity gets the task id, the same video bundle, the image
                            // id, an ad flag and the thumbnail address, so it can show the task
                            // without refetching the video.
                            intent.putExtra("video_thumb",videoModel.getThumbnail_address());

                            mContext.startActivity(intent);

                        }else {
                            // Each negative code from -1 to -5 maps to one message. Zero or any
                            // other value shows nothing.
                            switch (response.body().getTask_id()){
                                case "-1":Toast.makeText(mContext, getResources().getString(R.string.unauthorized_entry), Toast.LENGTH_SHORT).show();//Unauthorized entry
                                    break;
                                case "-2":Toast.makeText(mContext, getResources().getString(R.string.only_15_times_per_hour), Toast.LENGTH_SHORT).show();
                                    break;
                                case "-3":Toast.makeText(mContext, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
                                    break;
                                case "-4":Toast.makeText(mContext, getResources().getString(R.string.nothing_happened), Toast.LENGTH_SHORT).show();
                                    break;
                                case "-5":Toast.makeText(mContext, getResources().getString(R.string.image_must_be_jpeg), Toast.LENGTH_SHORT).show();
                                    break;

                            }
                        }
                    }

                }else {
                    Toast.makeText(mContext, getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();


                }
                // Reached on every onResponse path, success or error, so the spinner always hides
                // and the button comes back.
                waitingLayout.setVisibility(View.GONE);
                btnSend.setClickable(true);
            }

            @Override
            public void onFailure(Call<SubmitTaskModel> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();

                waitingLayout.setVisibility(View.GONE);
                btnSend.setClickable(true);
            }
        });

    }

    private void setUpAds() {
        // Language code "1" uses the TapsellPlus banner and every other code uses AdMob. On a
        // TapsellPlus error, the banner is requested once more.
        if (getLanguageCode().equals("1")){
            TapsellPlus.showBannerAd(this, findViewById(R.id.sampleBanner), Constant.PERSIAN_BANNER_ID, TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                @Override
                public void response() {
                    super.response();

                }

                @Override
                public void error(String s) {
                    super.error(s);
                    if (!isBannerRetried) {
                        isBannerRetried = true;
                        setUpAds();
                    }
                }
            });
        }else {
            // The initialization listener does nothing, and the banner request below is made right
            // away without waiting for it.
            MobileAds.initialize(SampleVideoPreviewActivity.this, new OnInitializationCompleteListener() {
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

    /**
     * Builds the player, attaches it to both the PlayerView and the separate PlayerControlView,
     * and prepares the video. The player is paused in onPause and released in onDestroy.
     */
    private void setupExoPlayer(){
        playerView = findViewById(R.id.exoplayer);
        playerView.setKeepScreenOn(true);
        // The minimum height is two thirds of the screen width: for a 1080-pixel-wide screen,
        // 1080*2/3 = 720 pixels.
        playerView.setMinimumHeight(getScreenWidth()*2/3);
        PlayerControlView controlView=findViewById(R.id.controls);
        simpleExoPlayer = new SimpleExoPlayer.Builder(SampleVideoPreviewActivity.this).build();

        playerView.setPlayer(simpleExoPlayer);
        // With no video model or no address, the player is attached but holds no media and plays
        // nothing.
        if (videoModel!=null){
            if (videoModel.getVideo_address()!=null){
                MediaItem mediaItem = MediaItem.fromUri(videoModel.getVideo_address());
                simpleExoPlayer.setMediaItem(mediaItem);
                simpleExoPlayer.prepare();
            }
        }
        controlView.setPlayer(simpleExoPlayer);

    }


    private void loadProfileImage(String imageUrl){
        Picasso.get().load(imageUrl).into(profileImage);
    }

    /**
     * Replaces uploadDialog with a fresh dialog and wires its camera and gallery rows, so the
     * dialog to show is the one assigned here.
     */
    private void selectImage(){
        uploadDialog = new UploadImageDialog(mContext);
        uploadDialog.cameraTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the permission dispatcher rather than calling takeCameraPhoto
                // directly. onRequestPermissionsResult forwards the grant results back to it.
                SampleVideoPreviewActivityPermissionsDispatcher.takeCameraPhotoWithPermissionCheck(SampleVideoPreviewActivity.this);
            }
        });
        uploadDialog.galleryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SampleVideoPreviewActivityPermissionsDispatcher.takeGaleryPhotoWithPermissionCheck(SampleVideoPreviewActivity.this);
            }
        });
    }

    void takeCameraPhoto()
    {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The camera app writes the full-size photo to fileName, and onActivityResult reads it
        // back through this Uri.
        imageUri = Uri.fromFile(new File(fileName));
        Intent i=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(i, CAMERA_REQUEST);
    }

    /**
     * Any image MIME type can be picked, and the chosen Uri comes back in data.getData().
     */
    void takeGaleryPhoto()
    {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher run the pending camera or gallery action once permission is granted.
        SampleVideoPreviewActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Quality runs 0 to 100 and is passed to JPEG compression; the whole result is buffered in
     * memory.
     */
    public static byte[] getBytesFromBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    /**
     * Both capture paths end the same way: sample, rotate and resize the image, compress it at a
     * quality chosen from its size, overwrite fileName, then upload that file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_CANCELED both dialogs stay open so the user can pick again.
        if (resultCode != RESULT_CANCELED)
        {
            // Any non-cancelled result closes both dialogs before the image is processed.
            if (uploadDialog!=null) uploadDialog.dismiss();
            if (imageDialog!=null) imageDialog.dismiss();
            switch(requestCode) {
                case CAMERA_REQUEST:
                    if (resultCode == RESULT_OK) {
                        // The quality comes from the raw camera file before it is overwritten. For
                        // example, 3,200,000 bytes gives 3125 KB, which getImagePercent maps to
                        // 35.
                        try {
                            // quality is chosen from the size of the raw camera file
                            byte[] imageInBytes = getBytesFromBitmap(getResizedBitmap(handleSamplingAndRotationBitmap(mContext,imageUri)),
                                    getImagePercent((int) new File(fileName).length() / 1024));
                            // Overwrites the camera's original file with the compressed bytes, and
                            // the upload below reads that file back.
                            try (FileOutputStream fOut = new FileOutputStream(fileName)) {
                                fOut.write(imageInBytes);
                                fOut.flush();
                            }

                            File file = new File(fileName);
                            // Sent as form field "image" with the file's own name, e.g.
                            // "image4821.jpeg", and type image/jpeg.
                            reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                            body = MultipartBody.Part.createFormData("image", file.getName(), reqFile);
                            uploadImage(getToken(),body);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, getResources().getString(R.string.upload_image_was_failure), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case RESULT_LOAD_IMAGE:
                    if (resultCode == RESULT_OK) {
                        try {
                            // This local Uri hides the imageUri field, so the camera Uri is left
                            // untouched by a gallery pick.
                            final Uri imageUri = data.getData();
                            Bitmap selectedImage = getResizedBitmap(handleSamplingAndRotationBitmap(mContext,imageUri));
                            byte[] fullQualityBytes = getBytesFromBitmap(selectedImage, 100);
                            // The stored "image_quality" value divides the measured size, so a
                            // larger value gives a smaller size and therefore a higher quality. An
                            // empty value keeps the divisor at 1.0.
                            double divisor = 1.0;
                            if (getImageQuality() != null && !getImageQuality().equals("")) {
                                divisor = Double.parseDouble(getImageQuality());
                            }
                            // The size is measured from a full-quality re-encode. For example,
                            // 2400 KB divided by 2.0 gives 1200, which maps to quality 60.
                            int size = fullQualityBytes.length / 1024;
                            size = (int) (size / divisor);
                            byte[] imageInBytes = getBytesFromBitmap(selectedImage, getImagePercent(size));
                            try (FileOutputStream fOut = new FileOutputStream(fileName)) {
                                fOut.write(imageInBytes);
                                fOut.flush();
                            }

                            File file = new File(fileName);
                            reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                            body = MultipartBody.Part.createFormData("image", file.getName(), reqFile);
                            uploadImage(getToken(),body);
                        } catch (IOException e) {

                            e.printStackTrace();
                            Toast.makeText(mContext, getResources().getString(R.string.upload_image_was_failure), Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;

            }
        }

    }

    /**
     * Shows the uploading spinner and locks the choose-image row until the upload answers. A
     * positive image id becomes the current imageId and is shown as the profile image.
     */
    private void uploadImage(String token,MultipartBody.Part body){
        waitingLayout.setVisibility(View.VISIBLE);
        loadingTextView.setText(mContext.getResources().getString(R.string.uploading));
        chooseImageLinLayout.setClickable(false);
        ServisGenerator.speakaApi.uploadImage(body,token).enqueue(new Callback<UploadImageModel>() {
            @Override
            public void onResponse(Call<UploadImageModel> call, Response<UploadImageModel> response) {
                if (response.isSuccessful()){
                    if (response.body()!=null && !response.body().getImage_id().isEmpty()){
                        // Zero or a negative id shows no message, but the spinner still hides and
                        // the row unlocks below.
                        if (Integer.parseInt(response.body().getImage_id())>0){
                            Toast.makeText(mContext, getResources().getString(R.string.upload_image_was_successful), Toast.LENGTH_SHORT).show();
                            // Storing the id here makes the next send tap call submitTask instead
                            // of opening the upload dialog.
                            imageId=response.body().getImage_id();
                            updateProfileImage(getToken(),response.body().getImage_id());

                        }
                    }

                }else {
                    Toast.makeText(mContext, getResources().getString(R.string.upload_image_was_failure), Toast.LENGTH_SHORT).show();

                }
                waitingLayout.setVisibility(View.GONE);
                chooseImageLinLayout.setClickable(true);
            }

            @Override
            public void onFailure(Call<UploadImageModel> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.upload_image_was_failure), Toast.LENGTH_SHORT).show();

                waitingLayout.setVisibility(View.GONE);
                chooseImageLinLayout.setClickable(true);
            }
        });

    }

    /**
     * Builds the same image URL as handleIntent, with the token as api_key, and loads it into the
     * profile view.
     */
    private void updateProfileImage(String api_key,String image_id){
        String profileImagePath=Constant.BASE_URL + "API/Users/users_get_image?api_key="+api_key+"&image_id="+image_id;
        Picasso.get()
                .load(profileImagePath)
                .into(profileImage);
    }

    @Override
    public void onPause() {
        // Pausing the player when the activity leaves the foreground stops the video from playing
        // in the background.
        if (simpleExoPlayer!=null){
            simpleExoPlayer.pause();
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Stops and releases the player so it frees its decoders and network resources once the
        // activity is gone.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Calls getMainVideos with the token and 0. A non-empty user image list sets imageId,
     * image_url and imageLists from its first entry and loads that image. An empty list shows the
     * bundled placeholder.
     */
    private void handleMainData(){
        Call<MainVideosModel> call= ServisGenerator.speakaApi.getMainVideos(getToken() , 0);
        call.enqueue(new Callback<MainVideosModel>() {
            @Override
            public void onResponse(Call<MainVideosModel> call, Response<MainVideosModel> response) {
                if (response.isSuccessful() && response.body()!=null){
                    if (response.body()!=null && !response.body().getUser_images().isEmpty()){
                        // This overwrites any imageId from the intent or from a recent upload with
                        // the first image in the server's list.
                        imageId=response.body().getUser_images().get(0).getImage_id();
                        image_url=response.body().getUser_images().get(0).getImage_url();
                        imageLists=response.body().getUser_images();

                        loadProfileImage(image_url);
                    }else {
                        Picasso.get().load(R.drawable.profile_image).into(profileImage);
                    }
                }
            }

            // Failures are ignored, so imageLists keeps its last value, or stays empty, and the
            // profile image is unchanged.
            @Override
            public void onFailure(Call<MainVideosModel> call, Throwable t) {

            }
        });

    }

    /**
     * Maps a size in KB to a JPEG quality, with larger images getting lower quality. Lower bounds
     * are exclusive: 5101 or more gives 15, 4101 gives 22, 3101 gives 30, 2101 gives 35, 1101
     * gives 60, 801 gives 70, 401 gives 80, and 400 or less gives 100.
     */
    private Integer getImagePercent(Integer imageSize){
        if (imageSize>5100){
            return 15;
        }else if (imageSize>4100 && imageSize<=5100){
            return 22;
        }else if (imageSize>3100 && imageSize<=4100){
            return 30;
        }else if (imageSize>2100 && imageSize<=3100){
            return 35;
        }else if (imageSize>1100 && imageSize<=2100){
            return 60;
        }else if (imageSize>800 && imageSize<=1100){
            return 70;
        }else if (imageSize>400 && imageSize<=800){
            return 80;
        }else {
            return 100;
        }
    }

    /**
     * Returns an empty string when unset; onActivityResult parses any non-empty value as a double
     * divisor.
     */
    public String getImageQuality() {
        return mPrefs.getString("image_quality", "");
    }

    /**
     * Scales the longer side down to 1000 only when both sides exceed 1000, keeping the aspect
     * ratio with integer maths. For example, 2000x1500 becomes 1000 by 1500*1000/2000 = 750.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int size=1000;
        if (width>size  && height>size) {
            int newWidth, newHeight;
            if (width > height) {
                newWidth = size;
                newHeight = height*newWidth/width;
            }else if (width < height){
                newHeight = size;
                newWidth = width*newHeight/height;
            }
            else {
                newHeight = size;
                newWidth = size;
            }
            return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        }else {
            // When either side is 1000 or less, a scaled bitmap of the same width and height is
            // returned.
            return Bitmap.createScaledBitmap(bm, width, height, true);
        }

    }

    /**
     * Decodes the image in two passes over the content stream, bounds first and then pixels, to
     * save memory. It then rotates the result to match its EXIF orientation.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage)
            throws IOException {
        int MAX_HEIGHT = 1024;
        int MAX_WIDTH = 1024;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize reads those values.
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        // The decoder rounds the sample size down to a power of two, so a computed 3 decodes at 2.
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH,
                MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        // rotateImageIfRequired may recycle the sampled bitmap, so only the returned one may be
        // used.
        img = rotateImageIfRequired(context, img, selectedImage);
        return img;
    }

    /**
     * Example: for 4000x3000 against 1024x1024, the ratios round to 4 and 3 and the smaller, 3, is
     * taken. Then 12,000,000/9 is about 1,333,333, which is within the 2,097,152-pixel cap, so the
     * result is 3.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Raises the sample size until the decoded pixel count is no more than twice the
            // requested area, which caps images with one very long side.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }
    /**
     * Opens a third stream to read the EXIF orientation and rotates by 90, 180 or 270 degrees. Any
     * other orientation value returns the bitmap unchanged.
     */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img,
                                                Uri selectedImage) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei;
        // Above API 23 EXIF is read from the stream. Older versions read it from the Uri's path,
        // which only works when that path points to a real file.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            ei = new ExifInterface(input);
        else
            ei = new ExifInterface(selectedImage.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        input.close();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

        /**
         * Recycles the source bitmap after creating the rotated copy, so callers must drop their
         * reference to the original.
         */
        private static Bitmap rotateImage(Bitmap img, int degree) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
            img.recycle();
            return rotatedImg;
        }

    /**
     * An inner, non-static class, because its adapter needs this activity as the NotifyMainData
     * listener and shares the activity's waitingLayout.
     */
    public class ChooseImageDialog extends Dialog{
        public RecyclerView chooseRecyclerView;
        public LinearLayout addNewImageLinLayout;

        LinearLayoutManager chooseLayoutManager;
        List<ImageModel> chooseImageList;
        ChooseDialogRecyclerviewAdapter chooseAdapter;
        private  String token;



        public ChooseImageDialog(Context context, List<ImageModel> chooseImageList,String token) {
            super(context);
            setContentView(R.layout.dialog_choose_image);

            this.chooseImageList = chooseImageList;
            addNewImageLinLayout=findViewById(R.id.chooseDialogNewImageLinearLayout);
            chooseRecyclerView = findViewById(R.id.chooseDialogRecyclerView);
            chooseLayoutManager = new LinearLayoutManager(context);
            this.token=token;
            // The adapter gets the image list, token, this activity, this dialog and the waiting
            // layout, so it can act on images and report back through onDataChanged.
            chooseAdapter = new ChooseDialogRecyclerviewAdapter(context,chooseImageList,token,SampleVideoPreviewActivity.this,this,waitingLayout);
            chooseRecyclerView.setLayoutManager(chooseLayoutManager);
            chooseRecyclerView.setAdapter(chooseAdapter);
        }
    }


    /**
     * A plain two-option dialog. Its gallery and camera views are public so selectImage can attach
     * the click handlers.
     */
    public static class UploadImageDialog extends Dialog
    {
        public TextView galleryTextView;
        public TextView cameraTextView;




        public UploadImageDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_upload_image);
            galleryTextView=findViewById(R.id.dialogUploadGalleryTextView);
            cameraTextView=findViewById(R.id.dialogUploadCameraTextView);

        }
    }


    /**
     * Refreshes the image list when the choose dialog is not showing, and again when isInLang is
     * false, so both conditions together send two requests. imageDialog must already exist.
     */
    @Override
    public void onDataChanged(boolean isInLang) {
        if (!imageDialog.isShowing()){
            handleMainData();
        }
        if (isInLang==false){
            handleMainData();
        }

    }

    /**
     * The dialog built on the first line is replaced by selectImage before show, so the one shown
     * carries the camera and gallery handlers.
     */
    private void showUploadDialog(){
        uploadDialog = new UploadImageDialog(mContext);
        selectImage();
        uploadDialog.show();
    }

    /**
     * With no stored images it goes straight to uploading; otherwise it lists them in
     * ChooseImageDialog and offers an "add new" row that opens the upload dialog.
     */
    private void handleImageDialog(List<ImageModel> imageLists){
        if (imageLists.size()==0){
            showUploadDialog();
        }
        else {
            imageDialog =new ChooseImageDialog(mContext,imageLists,getToken());
            imageDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Cancelling the list reloads the user's images so changes made in the dialog
                    // show up on this screen.
                    handleMainData();
                }
            });
            imageDialog.show();
            imageDialog.addNewImageLinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUploadDialog();
                }
            });
        }
    }

    /**
     * Reloads images each time the screen returns, e.g. after PreviewActivity, so imageId follows
     * the server's newest first image.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handleMainData();
    }



    /**
     * Loads the toolbar picture from a fixed URI in Constant, separate from the video and profile
     * images.
     */
    private void loadPuzzleImageView(){
        ImageView puzzleImageView;
        puzzleImageView=findViewById(R.id.mainToolbarPuzzleImageView);
        Picasso.get().load(Constant.TOOLBAR_IMAGE_URI).into(puzzleImageView);
    }

    /**
     * Reads the whole screen's width in pixels from the system resources, not from this activity's
     * window.
     */
    public static  int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns an empty string when unset. That matches neither language case, and setUpAds then
     * uses AdMob.
     */
    public String getLanguageCode() {
        return mPrefs.getString("language_code", "");
    }

    // Handle language
    private void setLocate(String lang) {

        // The locale becomes the JVM default and is also written into the base context's
        // resources, so resource lookups use it.
        Locale locale = new Locale(lang);

        Locale.setDefault(locale);

        Configuration config = new Configuration();

        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    /**
     * Code "1" selects Persian and "2" selects English. Any other value leaves the current locale
     * unchanged.
     */
    private void handleLanguage(String language){
        switch (language){
            case "1":
                setLocate("fa");
                break;

            case "2":
                setLocate("en");
                break;
        }
    }

}
