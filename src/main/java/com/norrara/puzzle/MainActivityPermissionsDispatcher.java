/*
 * Runs one of three MainActivity actions (gallery photo, camera photo, videos screen) only once
 * the external-storage read and write permissions are held. Each WithPermissionCheck method runs
 * its action at once when both permissions are granted. Otherwise it asks for them under its own
 * request code: 0, 1 or 2. onRequestPermissionsResult takes that code back and runs the matching
 * action only when verifyPermissions accepts the grant results. A denial or an unknown code does
 * nothing.
 */
package com.norrara.puzzle;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * All three actions need the same two storage permissions, so only the request code tells the
     * results apart.
     */
    private static final String[] PERMISSION_STARTVIDEOSACTIVITY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_STARTVIDEOSACTIVITY = 0;

    private static final String[] PERMISSION_TAKECAMERAPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_TAKECAMERAPHOTO = 1;

    private static final String[] PERMISSION_TAKEGALLERYPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_TAKEGALLERYPHOTO = 2;

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private MainActivityPermissionsDispatcher() {
    }

    static void takeGalleryPhotoWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEGALLERYPHOTO)) {
            target.takeGalleryPhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_TAKEGALLERYPHOTO, REQUEST_TAKEGALLERYPHOTO);
        }
    }

    static void takeCameraPhotoWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKECAMERAPHOTO)) {
            target.takeCameraPhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_TAKECAMERAPHOTO, REQUEST_TAKECAMERAPHOTO);
        }
    }

    static void startVideosActivityWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTVIDEOSACTIVITY)) {
            target.startVideosActivity();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEOSACTIVITY, REQUEST_STARTVIDEOSACTIVITY);
        }
    }




    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTVIDEOSACTIVITY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startVideosActivity();
                }
                break;
            case REQUEST_TAKECAMERAPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takeCameraPhoto();
                }
                break;
            case REQUEST_TAKEGALLERYPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takeGalleryPhoto();
                }
                break;
            default:
                break;
        }
    }


}
