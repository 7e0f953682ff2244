/*
 * Tests the preview screen, which polls the stub server for a submitted video task while the queue
 * count falls, processing starts and the player appears, and then saves and shares the result.
 * setUp signs in, uploads an image and submits one task. start() opens the screen for the current
 * taskId and can withhold the stored key during setup. Other tests cover a failed task, the leave
 * dialog whose Yes alone cancels the task, ad modes that let the user leave freely, and the report
 * of a banner click.
 */
package com.norrara.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrara.puzzle.Requests.Models.TaskListSingleItemResponse;
import com.norrara.puzzle.Requests.Models.TaskModel;
import com.norrara.puzzle.Requests.Models.VideoModel;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.stub.ApiServer;
import com.norrara.puzzle.stub.Host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private ApiServer server;
    private String key, imageId, taskId;
    /**
     * Holds every controller that start() builds, so tearDown can destroy those activities and end
     * their polling even when an assertion fails.
     */
    private final List<ActivityController<PreviewActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = Host.start();
        key = TestAccounts.signIn("2");
        imageId = TestAccounts.uploadImage(key);
        taskId = submit();
    }

    @After
    public void tearDown() {
        for (ActivityController<PreviewActivity> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void leavingTheScreenStopsThePolling() throws IOException {
        // tasks ahead keep the new one in the queue, where each poll moves it one place
        for (int i = 0; i < 5; i++) {
            // With the setUp task there are six, and taskId ends as the last of them, with five
            // ahead.
            taskId = submit();
        }
        PreviewActivity a = start(false, true);
        // A visible queue count means at least one poll was handled; the screen is destroyed right
        // after.
        Host.waitUntil(() -> a.findViewById(R.id.previewQueCountTextView).getVisibility() == View.VISIBLE);
        // Removed from the list so tearDown does not destroy it a second time.
        controllers.remove(0).pause().stop().destroy();
        TaskModel before = ServisGenerator.speakaApi.getTask(key, taskId).execute().body();
        // Gives any poll still running a second of wall-clock time to hit the server.
        long later = System.currentTimeMillis() + 1000;
        Host.waitUntil(() -> System.currentTimeMillis() > later);
        TaskModel after = ServisGenerator.speakaApi.getTask(key, taskId).execute().body();
        assertEquals("0", after.getStatuscode());
        // Between the two reads only the test's own second getTask moves the task one place; a
        // leftover poll would have moved it further.
        assertEquals(Integer.parseInt(before.getQueue_count()) - 1, Integer.parseInt(after.getQueue_count()));
    }

    private String submit() throws IOException {
        return ServisGenerator.speakaApi.submitTask(key, "201", imageId).execute().body().getTask_id();
    }

    /**
     * Returns the current taskId's entry from the task list, or null when it is absent.
     */
    private TaskListSingleItemResponse listed() throws IOException {
        for (TaskListSingleItemResponse t : ServisGenerator.speakaApi.getTasks(key).execute().body()) {
            if (t.getID().equals(taskId)) {
                return t;
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", Context.MODE_PRIVATE);
    }

    /**
     * Starts the screen as SampleVideoPreviewActivity does. Gated: the stored key is withheld while
     * the activity is set up, so the server turns its first polls away and none is handled before
     * the test looks.
     */
    private PreviewActivity start(boolean showAd, boolean gated) {
        String base = server.baseUrl();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", new VideoModel("201", "Hearts", base + "video/placeholder.mp4", "Love",
                base + "img/thumbs/love.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("task_id", taskId).putExtra("video_bundle", bundle).putExtra("image_id", imageId)
                .putExtra("show_ad", showAd).putExtra("video_thumb", base + "img/thumbs/love.png");
        prefs().edit().putString("User", gated ? "none" : key).commit();
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        // The real key is put back right after setup, so later polls succeed.
        prefs().edit().putString("User", key).commit();
        controllers.add(c);
        return c.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pollingGoesFromQueueThroughProcessingToReadyThenSavesAndShares() throws Exception {
        // two tasks ahead keep the new one queued for the first polls
        String[] ahead = {taskId, submit()};
        taskId = submit();
        PreviewActivity a = start(true, true);
        assertEquals("Hearts", text(a.getWindow().getDecorView(), R.id.previewVideoNameTextView));
        TextView count = a.findViewById(R.id.previewQueCountTextView);
        View player = a.findViewById(R.id.previewPlayerLinLayout);
        List<String> seen = new ArrayList<>();
        // Collects each distinct queue text until the player shows, for example prefix+"1" and
        // then prefix+"0".
        Host.waitUntil(() -> {
            String t = count.getText().toString();
            if (!t.isEmpty() && !seen.contains(t)) {
                seen.add(t);
            }
            return player.getVisibility() == View.VISIBLE;
        });
        String prefix = a.getString(R.string.people_waiting_in_que);
        // Parses the number after the localized prefix; the first text seen must count at least
        // one task ahead.
        assertTrue(seen.toString(), Integer.parseInt(seen.get(0).substring(prefix.length())) > 0);
        assertEquals(prefix + "0", seen.get(seen.size() - 1));
        assertEquals(View.GONE, a.findViewById(R.id.loadingLayout).getVisibility());

        a.findViewById(R.id.previewSaveButton).performClick();
        Host.waitUntil(() -> a.getString(R.string.video_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Saving writes the downloaded video to the file for this task id, and the file must not
        // be empty.
        assertTrue(DownloadFileFromURL.getVideoFile(taskId).length() > 0);

        a.findViewById(R.id.previewShareButton).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must contain the share URL that the server lists for this task.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(listed().getShare_url()));
        for (String id : ahead) {
            ServisGenerator.speakaApi.cancelTask(key, id).execute();
        }
    }

    @Test
    public void failedTaskShowsFailureViewWhoseButtonClosesWithoutCancelling() {
        // The task fails before the screen opens and the key is not withheld, so an early poll
        // already shows the failure.
        server.failTask(taskId);
        PreviewActivity a = start(true, false);
        View back = a.findViewById(R.id.previewFailBackButton);
        Host.waitUntil(() -> back.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.failed_to_create_video), text(back.getRootView(), R.id.previewWaitingTextView));
        assertEquals(View.GONE, a.findViewById(R.id.previewQueCountTextView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.previewPlayerLinLayout).getVisibility());
        back.performClick();
        assertTrue(a.isFinishing());
        // Closing through the failure button leaves the task on the server.
        assertTrue(server.taskIds(key).contains(taskId));
    }

    @Test
    public void leavingBeforeTheWaitAsksAndOnlyConfirmingCancelsTheTask() {
        // no stored ad mode: the wait lasts until the video has loaded
        PreviewActivity a = start(true, true);
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.do_youWantToLeaveWithout3Minutes),
                text(dialog.getWindow().getDecorView(), R.id.dialogDeleteTaskTitleTv));
        dialog.findViewById(R.id.dialogDeleteTaskNoTv).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        // The toolbar arrow shows again the same dialog instance that Back showed.
        a.findViewById(R.id.simpleToolbarBackArrow).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialogDeleteTaskYesTv).performClick();
        Host.waitUntil(a::isFinishing);
        // Only the Yes answer cancels the task, which removes it from the server's list.
        assertFalse(server.taskIds(key).contains(taskId));
    }

    @Test
    public void adModesThatEndTheWaitLetTheUserLeaveAndKeepTheTask() throws IOException {
        // Mode "0" is left once the queue count shows and mode "1" once the rewarded ad is
        // reported; mode "1" runs on a newly submitted task.
        for (String mode : new String[] {"0", "1"}) {
            if (mode.equals("1")) {
                taskId = submit();
            }
            String id = taskId;
            prefs().edit().putString("ad_mode", mode).commit();
            PreviewActivity a = start(true, false);
            if (mode.equals("0")) {
                View count = a.findViewById(R.id.previewQueCountTextView);
                Host.waitUntil(() -> count.getVisibility() == View.VISIBLE);
            } else {
                // the rewarded ad is watched and reported for the task
                Host.waitUntil(() -> server.watchedAds().contains(id));
            }
            a.onBackPressed();
            assertTrue(mode, a.isFinishing());
            // No leave dialog was created, so ShadowDialog has no latest dialog.
            assertNull(mode, ShadowDialog.getLatestDialog());
            assertTrue(mode, server.taskIds(key).contains(id));
        }
    }

    @Test
    public void bannerIsShownAndItsClickReported() {
        PreviewActivity a = start(false, false);
        View banner = a.findViewById(R.id.sampleBannerImageView);
        Host.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        // Counts the clicks recorded so far, so the new report is the one at index before.
        int before = server.adClicks().size();
        banner.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Maps the banner's target to the ad id the server must record for that click.
        String adId = Map.of("https://www.example.com/spring-sale", "1", "https://www.example.org/new-course", "2")
                .get(view.getDataString());
        Host.waitUntil(() -> server.adClicks().size() > before);
        assertEquals(adId, server.adClicks().get(before));
    }
}
