/*
 * Checks ad handling against the stub server: the category screen's banner in each language, and
 * the preview screen's rewarded ad in mode "2". preview signs in a new user, stores the ad mode,
 * submits a task with a new image and opens the preview for it. It keeps the task id in a field so
 * the waiting lambdas can check it.
 */
package com.norrara.puzzle;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.stub.ApiServer;
import com.norrara.puzzle.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ApiServer server;
    /**
     * Set by each preview call and read by the wait condition.
     */
    private String taskId;

    @Before
    public void setUp() {
        server = Host.start();
    }

    private static ViewGroup bannerAfterLoad(int holderId) {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("category_index", "1")).setup().get();
        ViewGroup holder = activity.findViewById(holderId);
        ViewGroup grid = activity.findViewById(R.id.categoryRecyclerView);
        // Waits both for a banner view and for a bottom padding of 120 on the grid, so the
        // assertions do not run before the layout is adjusted.
        Host.waitUntil(() -> holder.getChildCount() > 0 && grid.getPaddingBottom() == 120);
        return holder;
    }

    @Test
    public void bannersFillHolderAndPadGrid() throws Exception {
        // Language "1" fills the category_banner holder with one AppLovinAdView; language "2"
        // fills the adView holder.
        TestAccounts.signIn("1");
        ViewGroup tapsell = bannerAfterLoad(R.id.category_banner);
        assertEquals(1, tapsell.getChildCount());
        assertTrue(tapsell.getChildAt(0) instanceof AppLovinAdView);

        TestAccounts.signIn("2");
        assertEquals(1, bannerAfterLoad(R.id.adView).getChildCount());
    }

    /** Opens the preview of a new task of a new user, as after Send, with the stored ad mode. */
    private ActivityController<PreviewActivity> preview(String language, String adMode) throws Exception {
        String key = TestAccounts.signIn(language);
        // Written before the activity is built, so the screen reads the chosen ad mode when it is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", Context.MODE_PRIVATE)
                .edit().putString("ad_mode", adMode).commit();
        // execute runs the call synchronously; "101" is the video id.
        taskId = ServisGenerator.speakaApi.submitTask(key, "101", TestAccounts.uploadImage(key))
                .execute().body().getTask_id();
        return Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("task_id", taskId).putExtra("show_ad", true)).setup();
    }

    /** Mode "2": the rewarded ad is shown at once, reported, and the user stays on the screen. */
    @Test
    public void rewardedAdReportsWatchedTask() throws Exception {
        for (String language : new String[] {"2", "1"}) {
            ActivityController<PreviewActivity> controller = preview(language, "2");
            try {
                // The server's list of watched ads must come to hold this task while the screen
                // stays open.
                Host.waitUntil(() -> server.watchedAds().contains(taskId));
                assertFalse(controller.get().isFinishing());
            } finally {
                // Runs even if an assertion fails, so the first language's screen is gone before
                // the second one starts.
                controller.pause().stop().destroy();
            }
        }
    }
}
