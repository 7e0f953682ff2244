/*
 * Drives the home screen from one request. handleMainData asks for the categories and the user's
 * images, shows the first image in the profile view, and passes the categories, token, image id
 * and address and language code to the list adapter; it creates the adapter once and refreshes it
 * on later calls. A new image starts with the profile tap, goes through a dialog and a permission
 * check to the camera or gallery, and comes back in onActivityResult, which shrinks the photo and
 * uploads it; a successful upload reloads the data. All of this reads the token and language from
 * the "IDvalue" preferences, so getSharedPref must run first in onCreate.
 */
package com.norrara.puzzle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.Adapter.MainRecyclerviewAdapter;
import com.norrara.puzzle.Requests.Models.ImageModel;
import com.norrara.puzzle.Requests.Models.MainVideosModel;
import com.norrara.puzzle.Requests.Models.UploadImageModel;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.Utils.Constant;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen. Lists the categories with their sample videos, shows the user's current image and
 * lets the user replace it with a camera or gallery photo, and opens "my videos" and "about us".
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result, so the
     * two must differ.
     */
    private static final int RESULT_LOAD_IMAGE = 1;   //gallery intent
    private static final int CAMERA_REQUEST = 0;

    //vars
    private Context mContext;
    /**
     * Kept between loads so each reload updates the existing adapter instead of replacing it.
     */
    private MainRecyclerviewAdapter mAdapter;
    /**
     * Holds the file address given to the camera, because with EXTRA_OUTPUT the camera's result
     * intent need not carry the photo's address.
     */
    private Uri imageUri;

    //widgets
    private RecyclerView mRecycler;
    private ImageView profileImageView;
    /**
     * Kept so onActivityResult can close the dialog once a photo has been chosen.
     */
    private SampleVideoPreviewActivity.UploadImageDialog uploadDialog;

    //shared pref
    SharedPreferences mPrefs;

    /**
     * Wrapping the base context lets ViewPump intercept the inflation of every view on this
     * screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because getLanguageCode and getToken read mPrefs, which is null until
        // this call.
        getSharedPref();
        // The locale is applied before inflating so the layout's resources use the stored
        // language.
        handleLanguage(getLanguageCode());
        setContentView(R.layout.activity_main);
        init();
        handleButtons();
        handleLanguage(getLanguageCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on the first start and again on every return, so a new image or category shows.
        handleMainData();
    }

    private void init() {
        // mContext has to be set here, before the adapter, dialogs and toasts use it.
        mContext = this;
        mRecycler = findViewById(R.id.mainRecyclerView);
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        profileImageView = findViewById(R.id.mainProfileImageView);
        findViewById(R.id.simpleToolbarBackArrow).setVisibility(View.GONE);
        loadPuzzleImageView();
    }

    /**
     * The tests write the language code and the page texts into this same "IDvalue" file.
     */
    public void getSharedPref() {
        mPrefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
    }

    /**
     * Returns the api key stored under "User", or an empty string when none is stored; every
     * request on this screen sends it.
     */
    public String getToken() {
        return mPrefs.getString("User", "");
    }

    private void handleButtons() {
        TextView myVideos = findViewById(R.id.mainMyVideosTextView);
        myVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dispatcher calls startVideosActivity only once its permissions are granted.
                MainActivityPermissionsDispatcher.startVideosActivityWithPermissionCheck(MainActivity.this);
            }
        });

        TextView aboutUs = findViewById(R.id.mainAboutUsTextView);
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                // The "status" extra picks the page that AboutUsActivity shows; the tests also use
                // "privacy" and "terms".
                intent.putExtra("status", "about");
                startActivity(intent);
            }
        });

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap, and each of its two options goes through a
                // permission check before the camera or gallery opens.
                uploadDialog = new SampleVideoPreviewActivity.UploadImageDialog(mContext);
                uploadDialog.cameraTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivityPermissionsDispatcher.takeCameraPhotoWithPermissionCheck(MainActivity.this);
                    }
                });
                uploadDialog.galleryTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivityPermissionsDispatcher.takeGalleryPhotoWithPermissionCheck(MainActivity.this);
                    }
                });
                uploadDialog.show();
            }
        });
    }

    /**
     * The first of the user's images is the current one. It is shown here and handed to the rows,
     * so a thumbnail tap opens the preview with it.
     */
    private void handleMainData() {
        // Runs on every onResume and after each successful upload; the callback runs on the main
        // thread, so it may touch the views.
        ServisGenerator.speakaApi.getMainVideos(getToken(), 0).enqueue(new Callback<MainVideosModel>() {
            @Override
            public void onResponse(Call<MainVideosModel> call, Response<MainVideosModel> response) {
                // An unsuccessful or empty reply changes nothing on screen and shows no message;
                // only a failed call reaches onFailure.
                if (response.isSuccessful() && response.body() != null) {
                    List<ImageModel> images = response.body().getUser_images();
                    // Empty strings stand for "no image", and the adapter gets them as they are
                    // when the user has none.
                    String imageId = "";
                    String imageUrl = "";
                    if (images != null && !images.isEmpty()) {
                        imageId = images.get(0).getImage_id();
                        imageUrl = images.get(0).getImage_url();
                        Picasso.get().load(imageUrl).into(profileImageView);
                    } else {
                        Picasso.get().load(R.drawable.profile_image).into(profileImageView);
                    }
                    // The first reply builds the adapter; later replies replace both the list and
                    // the image, so a new upload reaches rows that already exist.
                    if (mAdapter == null) {
                        mAdapter = new MainRecyclerviewAdapter(mContext, response.body().getCategory(), getToken(),
                                imageId, new AlertDialog.Builder(mContext), imageUrl, getLanguageCode());
                        mRecycler.setAdapter(mAdapter);
                    } else {
                        mAdapter.setItemList(response.body().getCategory());
                        mAdapter.setImageIdAndUrl(imageId, imageUrl);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainVideosModel> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Package-private rather than private because the permissions dispatcher calls it, as it also
     * calls takeCameraPhoto and takeGalleryPhoto.
     */
    void startVideosActivity() {
        startActivity(new Intent(MainActivity.this, MyVideosActivity.class));
    }

    void takeCameraPhoto() {
        // The camera writes to a file:// URI, which the default VM policy forbids.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The name is fixed, so each camera photo overwrites the previous one in the app's own
        // Pictures folder.
        File image = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpeg");
        imageUri = Uri.fromFile(image);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(i, CAMERA_REQUEST);
    }

    void takeGalleryPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result on lets the dispatcher run the waiting action once the user grants
        // the permission.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves the dialog open and uploads nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (uploadDialog != null) uploadDialog.dismiss();
        // A camera result is read from the stored imageUri, a gallery result from the returned
        // intent.
        Uri photo = requestCode == CAMERA_REQUEST ? imageUri : data.getData();
        try {
            // The photo is decoded with its sampling and rotation handled and turned into bytes
            // with 80 as the second argument; the bytes are then sent as one multipart part named
            // "image" with type image/jpeg.
            byte[] imageInBytes = SampleVideoPreviewActivity.getBytesFromBitmap(
                    SampleVideoPreviewActivity.handleSamplingAndRotationBitmap(mContext, photo), 80);
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), imageInBytes);
            uploadImage(MultipartBody.Part.createFormData("image", "image.jpeg", reqFile));
        } catch (IOException e) {
            Toast.makeText(mContext, getResources().getString(R.string.upload_image_was_failure), Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadImage(MultipartBody.Part body) {
        ServisGenerator.speakaApi.uploadImage(body, getToken()).enqueue(new Callback<UploadImageModel>() {
            @Override
            public void onResponse(Call<UploadImageModel> call, Response<UploadImageModel> response) {
                // The server's image_id is text, and an upload counts as successful only if it
                // parses to a number above zero, so "0" or "-1" give the failure toast.
                if (response.isSuccessful() && response.body() != null && response.body().getImage_id() != null
                        && Integer.parseInt(response.body().getImage_id()) > 0) {
                    Toast.makeText(mContext, getResources().getString(R.string.upload_image_was_successful), Toast.LENGTH_SHORT).show();
                    // Reloading makes the new image the one that the rows hand on.
                    handleMainData();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.upload_image_was_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UploadImageModel> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.upload_image_was_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadPuzzleImageView() {
        ImageView puzzleImageView = findViewById(R.id.mainToolbarPuzzleImageView);
        // The toolbar picture comes from the same server as the API, under BASE_URL.
        Picasso.get().load(Constant.TOOLBAR_IMAGE_URI).into(puzzleImageView);
    }

    //*********************************** Language *****************************************
    public String getLanguageCode() {
        return mPrefs.getString("language_code", "");
    }

    /**
     * Sets both the process default locale and the base context's resource configuration, so later
     * string lookups and number formats follow the language.
     */
    private void setLocate(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * "1" selects "fa" and "2" selects "en"; any other code, including the empty default, leaves
     * the current locale in place.
     */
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
