/*
 * Exercises the sample-video screen under Robolectric against the stub API server. It covers
 * showing the chosen image, deleting and selecting in the image chooser, the send flow that
 * creates a task and opens the preview, and the messages for failures and server refusals. Users
 * and images are created straight through the API with TestAccounts, and each screen is opened
 * with a video model bundle and an image id. A test that swaps the static
 * ServisGenerator.speakaApi restores it in finally, because later tests share the field.
 */
package com.norrara.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.Requests.Models.VideoModel;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.Requests.SpeakaApi;
import com.norrara.puzzle.stub.ApiServer;
import com.norrara.puzzle.stub.Host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SampleVideoPreviewActivityTest {

    /**
     * Set by Host.start before each test; tests read each key's image and task ids from it.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = Host.start();
    }

    private static SampleVideoPreviewActivity open(String videoId, String imageId) {
        Bundle bundle = new Bundle();
        // The video id is the only value tests vary: 101 is one the stub knows, and 999 one it
        // reports as not found.
        bundle.putParcelable("video", new VideoModel(videoId, "Candles", null, "Birthday", null));
        Intent intent = new Intent().putExtra("video_bundle", bundle).putExtra("image_id", imageId);
        return Robolectric.buildActivity(SampleVideoPreviewActivity.class, intent).setup().get();
    }

    /** Clicks Send and waits for the toast that answers it. */
    private static void sendExpectingToast(SampleVideoPreviewActivity activity, int message) {
        // Clearing toasts keeps the latest text null until the screen answers this click, so an
        // older toast cannot end the wait.
        ShadowToast.reset();
        activity.findViewById(R.id.sampleSendButton).performClick();
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheCurrentImage() throws Exception {
        String key = TestAccounts.signIn("2");
        String imageId = TestAccounts.uploadImage(key);
        ImageView image = open("101", imageId).findViewById(R.id.sampleVideoProfileImageView);
        // Fails by timeout unless the image is fetched and set on the view.
        Host.waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void deletesAndSelectsImagesInTheChooser() throws Exception {
        String key = TestAccounts.signIn("2");
        TestAccounts.uploadImage(key);
        TestAccounts.uploadImage(key);
        // Upload order fixes recency: third is the newest and opens as the selected image, and
        // second is the next newest.
        String second = TestAccounts.uploadImage(key);
        String third = TestAccounts.uploadImage(key);
        SampleVideoPreviewActivity.ChooseImageDialog chooser =
                (SampleVideoPreviewActivity.ChooseImageDialog) openChooser(open("101", third));
        RecyclerView rows = chooser.chooseRecyclerView;
        // Rows: the selected (newest) image first, then the others newest first. The last two are
        // deleted, the second tap before the first answer has moved the rows.
        for (int row = 2; row < 4; row++) {
            // Rows 2 and 3 hold the two oldest uploads. waitForAnswers lets the delete answer
            // arrive without running the main looper, so the list is not yet updated and row 3 is
            // still valid for the second tap.
            rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.chooseSingleDeleteImageView).performClick();
            TestAccounts.waitForAnswers();
        }
        // Both lists must settle: the server's list, and the chooser's own list, which updates as
        // the posted callbacks run.
        Host.waitUntil(() -> server.imageIds(key).size() == 2 && chooser.chooseImageList.size() == 2);
        // The server lists the selected image first, then the rest newest first.
        assertEquals(List.of(third, second), server.imageIds(key));
        assertEquals(second, chooser.chooseImageList.get(1).getImage_id());

        // Row 1 is the second image; selecting it closes the chooser and moves it to the front of
        // the server's list.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chooseSingleItemCardView).performClick();
        Host.waitUntil(() -> !chooser.isShowing());
        assertEquals(List.of(second, third), server.imageIds(key));
    }

    @Test
    public void aFailedSelectionSaysSoAndHidesTheProgress() throws Exception {
        String key = TestAccounts.signIn("2");
        TestAccounts.uploadImage(key);
        // Two images give the chooser a second row to pick, and the screen opens with the newer
        // one.
        SampleVideoPreviewActivity activity = open("101", TestAccounts.uploadImage(key));
        Dialog chooser = openChooser(activity);
        // Found once and reused, since each failed selection is expected to leave the dialog open.
        View card = ((RecyclerView) chooser.findViewById(R.id.chooseDialogRecyclerView))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chooseSingleItemCardView);
        // One interceptor fails the call with an IOException, and the other answers HTTP 500 with
        // an empty body; both must give the same message.
        Interceptor offline = chain -> {
            throw new IOException("offline");
        };
        Interceptor serverError = chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(500).message("Internal Server Error").body(ResponseBody.create(null, "")).build();
        SpeakaApi api = ServisGenerator.speakaApi;
        try {
            for (Interceptor answer : new Interceptor[] {offline, serverError}) {
                // Replaces the app's shared API with one built on the app's own Retrofit settings,
                // whose every call the interceptor answers.
                ServisGenerator.speakaApi = TestAccounts.apiAnswering(answer);
                ShadowToast.reset();
                card.performClick();
                Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals(activity.getString(R.string.failed_to_choose_image_try_again), ShadowToast.getTextOfLatestToast());
                // After either failure the progress layout is hidden again and the chooser stays
                // open for another try.
                assertEquals(View.GONE, activity.findViewById(R.id.sampleVideoWaitingLayout).getVisibility());
                assertTrue(chooser.isShowing());
            }
        } finally {
            // Restored even when an assertion fails, since every later test uses this static API.
            ServisGenerator.speakaApi = api;
        }
    }

    /** Opens the chooser once the user's images have arrived, laid out. */
    private static Dialog openChooser(SampleVideoPreviewActivity activity) {
        // Clicked on each poll, because before the user's images arrive the click opens no
        // chooser; the loop ends once a ChooseImageDialog is the latest dialog.
        Host.waitUntil(() -> {
            activity.findViewById(R.id.chooseImageLinLayout).performClick();
            return ShadowDialog.getLatestDialog() instanceof SampleVideoPreviewActivity.ChooseImageDialog;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this findViewHolderForAdapterPosition would return null. AT_MOST 1080 by 1920 lets the
        // decor view size itself within a phone-sized screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return dialog;
    }

    @Test
    public void sendSubmitsTaskAndOpensPreview() throws Exception {
        String key = TestAccounts.signIn("2");
        String imageId = TestAccounts.uploadImage(key);
        SampleVideoPreviewActivity activity = open("101", imageId);
        activity.findViewById(R.id.sampleSendButton).performClick();
        // Waiting on the server first gives the task id that the preview intent must carry.
        Host.waitUntil(() -> server.taskIds(key).size() == 1);
        String taskId = server.taskIds(key).get(0);
        server.failTask(taskId); // keeps the shared queue short for other tests
        // Peeking leaves the intent in place for the get below.
        Host.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(taskId, preview.getStringExtra("task_id"));
        assertEquals(imageId, preview.getStringExtra("image_id"));
    }

    @Test
    public void showsTheServersRefusals() throws Exception {
        String key = TestAccounts.signIn("2");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A PNG rather than the JPEG that TestAccounts uploads, so the server can refuse the image
        // format.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String pngId = ServisGenerator.speakaApi.uploadImage(MultipartBody.Part.createFormData("image", "image.png",
                RequestBody.create(MediaType.parse("image/png"), png.toByteArray())), key).execute().body().getImage_id();
        // With both faults present the server reports the missing video, so that check comes
        // before the format check.
        sendExpectingToast(open("999", pngId), R.string.video_not_found);
        sendExpectingToast(open("101", pngId), R.string.image_must_be_jpeg);

        // A user without images: a stale image id is refused; with none, Send asks for an upload.
        String bare = TestAccounts.signIn("2");
        sendExpectingToast(open("101", pngId), R.string.nothing_happened);
        SampleVideoPreviewActivity noImage = open("101", null);
        noImage.findViewById(R.id.sampleSendButton).performClick();
        // With no image id, Send opens the upload dialog, and the server gets no task.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SampleVideoPreviewActivity.UploadImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.taskIds(bare).isEmpty());

        RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", Context.MODE_PRIVATE).edit()
                .putString("User", "no-such-key").commit();
        sendExpectingToast(open("101", pngId), R.string.unauthorized_entry);
        // None of the refusals created a task for the first user.
        assertTrue(server.taskIds(key).isEmpty());
    }

    @Test
    public void imageSizingRules() throws Exception {
        // Created without setup, so onCreate does not run; the helpers below are called directly.
        SampleVideoPreviewActivity activity = Robolectric.buildActivity(SampleVideoPreviewActivity.class).get();
        Method percent = SampleVideoPreviewActivity.class.getDeclaredMethod("getImagePercent", Integer.class);
        percent.setAccessible(true);
        // Input and expected percent, stepping down as the input grows. 5100 still gives 22 while
        // 5101 gives 15, so the top bracket starts just above 5100.
        int[][] percents = {{5101, 15}, {5100, 22}, {4100, 30}, {3100, 35}, {2100, 60}, {1100, 70}, {800, 80}, {400, 100}};
        for (int[] p : percents) {
            assertEquals("size " + p[0], p[1], (int) (Integer) percent.invoke(activity, p[0]));
        }

        // Width, height, then the expected width and height. In the first three the longer side
        // becomes 1000 with the ratio kept, e.g. 2000 * 1000 / 3000 = 666.67, kept as 666. The
        // 4000x800 bitmap comes back at its own size, and ALPHA_8 keeps these test bitmaps at one
        // byte per pixel.
        int[][] sizes = {{3000, 2000, 1000, 666}, {2000, 3000, 666, 1000}, {1500, 1500, 1000, 1000}, {4000, 800, 4000, 800}};
        for (int[] s : sizes) {
            Bitmap resized = activity.getResizedBitmap(Bitmap.createBitmap(s[0], s[1], Bitmap.Config.ALPHA_8));
            assertEquals(s[2] + "x" + s[3], resized.getWidth() + "x" + resized.getHeight());
        }

        Method sample = SampleVideoPreviewActivity.class.getDeclaredMethod("calculateInSampleSize",
                BitmapFactory.Options.class, int.class, int.class);
        sample.setAccessible(true);
        // Width, height and the expected sample size for a 1024 by 1024 request; invoked with null
        // because the method is static.
        int[][] samples = {{4000, 3000, 3}, {1024, 8192, 2}, {500, 500, 1}};
        for (int[] s : samples) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = s[0];
            options.outHeight = s[1];
            assertEquals(s[0] + "x" + s[1], s[2], (int) (Integer) sample.invoke(null, options, 1024, 1024));
        }
    }
}
