/*
 * Runs the main screen against the stub server with a signed-in account that has one uploaded
 * image and both storage permissions granted. setUp waits for the three category rows and lays the
 * RecyclerView out on a 1080x5000 canvas so all three holders are bound at once. The tests check
 * which thumbnail slots each row shows, the intents that taps start, labels that follow the stored
 * language code, and a gallery upload that becomes the image passed on by the rows.
 */
package com.norrara.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.Adapter.MainRecyclerviewAdapter;
import com.norrara.puzzle.Requests.Models.VideoModel;
import com.norrara.puzzle.viewholder.MainViewHolder;
import com.norrara.puzzle.stub.ApiServer;
import com.norrara.puzzle.stub.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Ids of thumbnail slots 2 to 7; slot 1 is not in the array, so index s stands for slot s + 2.
     */
    private static final int[] SLOTS = {R.id.linLayout2, R.id.linLayout3, R.id.linLayout4, R.id.linLayout5,
            R.id.linLayout6, R.id.linLayout7};

    private ApiServer server;
    private String key;
    private String imageId;
    private MainActivity activity;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // The returned key is passed to uploadImage and later to server.imageIds to read this
        // account's images.
        key = TestAccounts.signIn("2");
        imageId = TestAccounts.uploadImage(key);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        rows = activity.findViewById(R.id.mainRecyclerView);
        // The adapter is set only after the category request answers, so the wait covers both its
        // arrival and its three rows.
        Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // An exact 5000 px height leaves room for every row, so findViewHolderForAdapterPosition
        // finds a holder for each of the three.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
    }

    private View row(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the first thumbnail of row 0, checks that it opens the sample preview, and returns that
     * intent so callers can read its extras.
     */
    private Intent tapFirstThumbnail() {
        row(0).findViewById(R.id.singleItemImageOne).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SampleVideoPreviewActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnSlots() {
        // RecyclerView reuses the Birthday row's holder (7 videos) for Travel (2 videos)
        MainViewHolder holder = (MainViewHolder) rows.findViewHolderForAdapterPosition(0);
        ((MainRecyclerviewAdapter) rows.getAdapter()).onBindViewHolder(holder, 2);
        // Only slot 2 may stay visible (s == 0 is the expected value), so every slot the
        // seven-video bind showed beyond it must be hidden after the rebind.
        for (int s = 0; s < SLOTS.length; s++) {
            assertEquals("slot " + (s + 2), s == 0, holder.itemView.findViewById(SLOTS[s]).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void showsCategoryRowsAndOpensTheirScreens() {
        String[] titles = {"Birthday", "Love", "Travel"};
        // Videos per category; slot n is visible when n <= count, so Love with 3 shows slots 2 and
        // 3 and hides slots 4 to 7.
        int[] shown = {7, 3, 2};
        for (int r = 0; r < 3; r++) {
            assertEquals(titles[r], ((TextView) row(r).findViewById(R.id.mainSingleItemCategoryTitleTV)).getText().toString());
            for (int s = 0; s < SLOTS.length; s++) {
                assertEquals(titles[r] + " slot " + (s + 2), s + 2 <= shown[r],
                        row(r).findViewById(SLOTS[s]).getVisibility() == View.VISIBLE);
            }
        }

        row(1).findViewById(R.id.mainSingleItemMoreTV).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        // The More link of row 1, Love, passes category_index "2".
        assertEquals("2", category.getStringExtra("category_index"));

        Intent preview = tapFirstThumbnail();
        // The thumbnail intent carries the uploaded image's id, and the tapped video parcelled
        // under "video" inside video_bundle.
        assertEquals(imageId, preview.getStringExtra("image_id"));
        VideoModel video = preview.getBundleExtra("video_bundle").getParcelable("video");
        assertEquals("101", video.getID());

        activity.findViewById(R.id.mainMyVideosTextView).performClick();
        assertEquals(MyVideosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.mainAboutUsTextView).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("about", about.getStringExtra("status"));
    }

    @Test
    public void labelsFollowTheStoredLanguage() {
        assertEquals("My videos", ((TextView) activity.findViewById(R.id.mainMyVideosTextView)).getText().toString());
        // commit writes synchronously, so the activity built next already reads language code "1".
        RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", 0).edit()
                .putString("language_code", "1").commit();
        MainActivity persian = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertEquals("ویدیوهای من", ((TextView) persian.findViewById(R.id.mainMyVideosTextView)).getText().toString());
        assertEquals("درباره ما", ((TextView) persian.findViewById(R.id.mainAboutUsTextView)).getText().toString());
    }

    @Test
    public void uploadsGalleryPhotoAndHandsItOn() throws Exception {
        // Writes a real 40x30 JPEG into the cache dir so the activity has a decodable file to
        // upload.
        File photo = new File(activity.getCacheDir(), "gallery.jpeg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.findViewById(R.id.mainProfileImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogUploadGalleryTextView).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the ACTION_PICK request with the file's Uri, as if the user had chosen it in the
        // gallery.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // After the upload the account has two images: the new one is at index 0 and the setUp
        // image at index 1.
        Host.waitUntil(() -> server.imageIds(key).size() == 2);
        List<String> ids = server.imageIds(key);
        String uploaded = ids.get(0);
        assertEquals(imageId, ids.get(1));
        Host.waitUntil(() -> activity.getString(R.string.upload_image_was_successful)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The reload after the upload hands the new image to the rows.
        Host.waitUntil(() -> uploaded.equals(tapFirstThumbnail().getStringExtra("image_id")));
    }
}
