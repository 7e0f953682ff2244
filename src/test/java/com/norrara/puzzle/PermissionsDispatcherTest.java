/*
 * Checks that storage-gated actions on the main and sample preview screens first request both
 * storage permissions, each with its own request code, and run only when both are granted.
 * askedThenAnswer checks the request and feeds the result back through the activity's result path;
 * the test then looks for the activity that the gated action would start. After grant() the
 * permissions are held in advance, and the same taps run with no request.
 */
package com.norrara.puzzle;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norrara.puzzle.Requests.Models.VideoModel;
import com.norrara.puzzle.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsDispatcherTest {
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        Host.start();
        TestAccounts.signIn("2");
    }

    /**
     * Asserts the storage permissions were asked with the code and the action did not run, then
     * answers the request through the activity as the system does.
     */
    private static void askedThenAnswer(ShadowActivity activity, int code, int... results) {
        // Robolectric records a permission request as a started ACTION_REQUEST_PERMISSIONS intent;
        // no second intent may follow, which shows that the action has not run yet.
        Intent ask = activity.getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertNull(activity.getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(code, request.requestCode);
        // Returning the names and results in these extras on that intent delivers them to the
        // activity as its permission result.
        activity.receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static void clickInUploadDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    // A granted camera request is not run here: with targetSdk 29 Android hands the file:// output
    // to the media scanner, which Robolectric lacks. Its request code is checked with a denial.
    @Test
    public void mainActivityAsksThenRunsOnGrant() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.mainMyVideosTextView).performClick();
        // Refusing one of the two permissions is enough to keep MyVideosActivity from starting.
        askedThenAnswer(shadow, 0, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertNull(shadow.getNextStartedActivity());
        activity.findViewById(R.id.mainMyVideosTextView).performClick();
        askedThenAnswer(shadow, 0, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertEquals(MyVideosActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The profile image opens the upload dialog; here gallery uses request code 2 and camera
        // uses 1.
        activity.findViewById(R.id.mainProfileImageView).performClick();
        clickInUploadDialog(R.id.dialogUploadGalleryTextView);
        askedThenAnswer(shadow, 2, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertPick(shadow);
        clickInUploadDialog(R.id.dialogUploadCameraTextView);
        askedThenAnswer(shadow, 1, PERMISSION_DENIED, PERMISSION_DENIED);
        assertNull(shadow.getNextStartedActivity());

        // With both permissions already held, the tap starts the activity without any request.
        grant();
        activity.findViewById(R.id.mainMyVideosTextView).performClick();
        assertEquals(MyVideosActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sampleVideoPreviewAsksThenRunsOnGrant() {
        Bundle bundle = new Bundle();
        // The screen reads its video from the video_bundle extra; no image is passed.
        bundle.putParcelable("video", new VideoModel("101", "Candles", null, "Birthday", null));
        Activity activity = Robolectric.buildActivity(SampleVideoPreviewActivity.class,
                new Intent().putExtra("video_bundle", bundle)).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Send without an image opens the upload dialog.
        activity.findViewById(R.id.sampleSendButton).performClick();
        clickInUploadDialog(R.id.dialogUploadGalleryTextView);
        // On this screen gallery uses code 4 and camera 3, and refusing only the read permission
        // still blocks the pick.
        askedThenAnswer(shadow, 4, PERMISSION_DENIED, PERMISSION_GRANTED);
        assertNull(shadow.getNextStartedActivity());
        clickInUploadDialog(R.id.dialogUploadGalleryTextView);
        askedThenAnswer(shadow, 4, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertPick(shadow);
        clickInUploadDialog(R.id.dialogUploadCameraTextView);
        askedThenAnswer(shadow, 3, PERMISSION_DENIED, PERMISSION_DENIED);
        assertNull(shadow.getNextStartedActivity());

        grant();
        clickInUploadDialog(R.id.dialogUploadGalleryTextView);
        assertPick(shadow);
    }

    /**
     * A gallery pick is an ACTION_PICK for any image type.
     */
    private static void assertPick(ShadowActivity activity) {
        Intent pick = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
    }
}
