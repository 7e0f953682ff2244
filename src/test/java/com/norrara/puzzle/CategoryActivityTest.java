/*
 * Checks the category screen against the stub server. For one category it checks the grid's size
 * and title, and that tapping a video opens the sample preview with that video and the user's
 * current image. A second case checks that the title also appears for a user with no uploaded
 * image.
 */
package com.norrara.puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.Requests.Models.VideoModel;
import com.norrara.puzzle.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void showsTheCategoryGridAndOpensAVideo() throws Exception {
        String key = TestAccounts.signIn("2");
        // Two uploads are made so the check below shows that the later image, not the first, is
        // the one handed on.
        TestAccounts.uploadImage(key);
        String imageId = TestAccounts.uploadImage(key);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("category_index", "1")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.categoryRecyclerView);
        Host.waitUntil(() -> grid.getAdapter() != null);
        // Category "1" on the stub server holds nine videos and is titled "Birthday".
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals("Birthday", ((TextView) activity.findViewById(R.id.categoryTitle)).getText().toString());

        // The row must be laid out before its image can be clicked.
        Host.waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.categorySingleItemImageView).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(SampleVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The video travels as a Parcelable under "video" inside the "video_bundle" bundle extra,
        // and the second row holds video "102".
        VideoModel video = preview.getBundleExtra("video_bundle").getParcelable("video");
        assertEquals("102", video.getID());
        assertEquals(imageId, preview.getStringExtra("image_id"));
    }

    @Test
    public void aUserWithoutAnImageSeesTheTitleToo() throws Exception {
        // No image is uploaded, so the user's image list is empty.
        TestAccounts.signIn("2");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("category_index", "3")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.categoryRecyclerView);
        Host.waitUntil(() -> grid.getAdapter() != null);
        assertEquals("Travel", ((TextView) activity.findViewById(R.id.categoryTitle)).getText().toString());
    }
}
