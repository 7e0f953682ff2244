/*
 * Tests the made-videos list. Tasks are created and driven to a known status through the real API
 * client against the stub server, and only then is the activity opened; its rows are checked for
 * status text, delete icons, buttons, deletion and the preview intent. task() returns once the
 * server reports the wanted status, so open() can wait for an exact row count. tearDown destroys
 * the controller so the activity does not outlive its test.
 */
package com.norrara.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrara.puzzle.Adapter.MadeVideosRecyclerviewAdapter;
import com.norrara.puzzle.Requests.Models.TaskListSingleItemResponse;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.stub.ApiServer;
import com.norrara.puzzle.stub.Host;
import com.norrara.puzzle.viewholder.MadeVideosViewHolder;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyVideosActivityTest {

    private ApiServer server;
    private String key, imageId;
    private ActivityController<MyVideosActivity> controller;
    private MyVideosActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws IOException {
        server = Host.start();
        key = TestAccounts.signIn("2");
        imageId = TestAccounts.uploadImage(key);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Submits a task and polls it through the API until the server gives it this status. */
    private String task(String videoId, String status) throws IOException {
        // Submits the video with the setUp image; for status "-1" the server is told to fail the
        // task straight away.
        String id = ServisGenerator.speakaApi.submitTask(key, videoId, imageId).execute().body().getTask_id();
        if (status.equals("-1")) {
            server.failTask(id);
        }
        // Polls through getTask and reads the status from the server itself, looping until it
        // matches; a status the server never reaches would keep this loop running.
        while (!status.equals(server.taskStatus(id))) {
            ServisGenerator.speakaApi.getTask(key, id).execute();
        }
        return id;
    }

    /**
     * Builds and resumes the activity, then waits until the adapter holds the expected number of
     * rows.
     */
    private void open(int rows) {
        controller = Robolectric.buildActivity(MyVideosActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.madeVideosRecyclerView);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == rows);
    }

    /** The row at this position, scrolled into view. */
    private View row(int position) {
        // Only rows near the screen have holders, so the list is scrolled first and the wait lets
        // layout bind the row.
        list.scrollToPosition(position);
        Host.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.myVideosStatusTextView)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void rowsShowEachStatusAndAReadyRowOpensItsPreview() throws IOException {
        String ready = task("101", "2");
        task("102", "-1");
        // another user's two queued tasks keep these two in their state for 30 s or more
        String other = ServisGenerator.speakaApi.register("", "", "2").execute().body().getApi_key();
        String otherImage = TestAccounts.uploadImage(other);
        for (int i = 0; i < 2; i++) {
            ServisGenerator.speakaApi.submitTask(other, "301", otherImage).execute();
        }
        // The newest task is listed first, so rows 0 to 3 show the tasks for 104, 103, 102 and
        // 101.
        task("103", "1");
        task("104", "0");
        open(4);

        View queued = row(0);
        assertEquals("Party hat", ((TextView) queued.findViewById(R.id.myVideosVideoNameTextView)).getText().toString());
        // A queued row shows the queue text and neither the button layout nor the delete icon.
        assertEquals(activity.getString(R.string.in_process_que), status(queued));
        assertFalse(shown(queued, R.id.singleVideosButtonLayout));
        assertFalse(shown(queued, R.id.myVideosStatusDeleteImageView));
        assertEquals(activity.getString(R.string.processing), status(row(1)));
        View failed = row(2);
        assertEquals(activity.getString(R.string.error_choose_another_image), status(failed));
        assertTrue(shown(failed, R.id.myVideosStatusDeleteImageView));
        assertFalse(shown(failed, R.id.singleVideosButtonLayout));
        View done = row(3);
        assertTrue(shown(done, R.id.singleVideosButtonLayout));
        assertFalse(shown(done, R.id.singleVideosStatusLayout));

        // A ready row opens PreviewActivity for its own task, with show_ad false.
        done.findViewById(R.id.itemSingleLinearLayout).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(ready, preview.getStringExtra("task_id"));
        assertFalse(preview.getBooleanExtra("show_ad", true));

        // the ready row's holder recycled for the failed task opens nothing
        MadeVideosViewHolder holder = (MadeVideosViewHolder) list.findViewHolderForAdapterPosition(3);
        ((MadeVideosRecyclerviewAdapter) list.getAdapter()).onBindViewHolder(holder, 2);
        // The click must start nothing, which shows that the handler reads the task bound last and
        // not the one the holder first showed.
        holder.previewLayout.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefreshShowsOnlyTheRowsOfItsAnswer() throws Exception {
        String id = task("105", "0");
        open(1);
        Host.waitUntil(() -> list.getChildCount() == 1);
        // The task is deleted on the server without the activity's knowledge, so only a refresh
        // can empty the list.
        ServisGenerator.speakaApi.deleteTask(key, id).execute();
        // the pull-to-refresh gesture ends in the layout's listener
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.madeVideosSwipeLayout))).onRefresh();
        // Waiting on the child count as well as the item count checks that the views were removed,
        // not only the data.
        Host.waitUntil(() -> list.getChildCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingAsksFirstThenRemovesTheTaskAndItsRow() throws Exception {
        String ready = task("201", "2");
        task("203", "1");
        String failed = task("202", "-1");
        open(3);

        // Tasks submitted in the order 201, 203, 202 are listed newest first, so row 2 is the
        // ready task; its delete icon must ask before removing anything.
        row(2).findViewById(R.id.myVideosDeleteImageView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.deleteDialogNoTextView).performClick();
        assertFalse(dialog.isShowing());
        // Answering No closes the dialog and leaves the task on the server.
        assertTrue(server.taskIds(key).contains(ready));

        row(2).findViewById(R.id.myVideosDeleteImageView).performClick();
        // a second tap while the first is unanswered removes no other row
        dialog.findViewById(R.id.deleteDialogYesTextView).performClick();
        dialog.findViewById(R.id.deleteDialogYesTextView).performClick();
        TestAccounts.waitForAnswers();
        // Three rows become two even though Yes was tapped twice.
        Host.waitUntil(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(server.taskIds(key).contains(ready));
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.deleting_video_was_successful), ShadowToast.getTextOfLatestToast());

        // a failed task is deleted through the delete icon of its status line
        row(0).findViewById(R.id.myVideosStatusDeleteImageView).performClick();
        dialog.findViewById(R.id.deleteDialogYesTextView).performClick();
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(server.taskIds(key).contains(failed));
        // the row that showed the failed task now shows the processing one, without its delete icon
        Host.waitUntil(() -> list.getChildCount() == 1);
        assertFalse(shown(row(0), R.id.myVideosStatusDeleteImageView));
    }

    @Test
    public void taskParcelsRoundTrip() {
        // Sixteen distinct values v0 to v15, so a pair of fields swapped between writeToParcel and
        // CREATOR makes an assertion fail.
        String[] v = new String[16];
        for (int i = 0; i < 16; i++) {
            v[i] = "v" + i;
        }
        Parcel parcel = Parcel.obtain();
        new TaskListSingleItemResponse(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11],
                v[12], v[13], v[14], v[15]).writeToParcel(parcel, 0);
        // Rewinds to the start of the written data before CREATOR reads it back.
        parcel.setDataPosition(0);
        TaskListSingleItemResponse t = TaskListSingleItemResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        String[] got = {t.getID(), t.getInsert_time(), t.getLeft_minutes(), t.getLeft_hours(), t.getLeft_days(),
                t.getShare_key(), t.getStatusename(), t.getVideoname(), t.getVideo_address(),
                t.getVideo_thumbnail_address(), t.getShare_url(), t.getVideo_id(), t.getImage_id(),
                t.getCategory_name(), t.getQueue_count(), t.getStatuscode()};
        for (int i = 0; i < 16; i++) {
            assertEquals(v[i], got[i]);
        }
    }
}
