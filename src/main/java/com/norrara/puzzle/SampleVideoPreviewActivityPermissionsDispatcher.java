/*
 * Checks storage permissions before running SampleVideoPreviewActivity's camera or gallery photo
 * action, requesting them when they are missing. Camera uses request code 3 and gallery uses 4.
 * The activity must forward its permission results to onRequestPermissionsResult, which uses that
 * code to resume the matching action once granted; a denied request runs nothing.
 */
package com.norrara.puzzle;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SampleVideoPreviewActivityPermissionsDispatcher {
  private static final int REQUEST_TAKECAMERAPHOTO = 3;

  /**
   * Both actions ask for the same pair of permissions: read and write external storage.
   */
  private static final String[] PERMISSION_TAKECAMERAPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_TAKEGALERYPHOTO = 4;

  private static final String[] PERMISSION_TAKEGALERYPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Private constructor, so only the static helpers are used.
   */
  private SampleVideoPreviewActivityPermissionsDispatcher() {
  }

  static void takeCameraPhotoWithPermissionCheck(SampleVideoPreviewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKECAMERAPHOTO)) {
      target.takeCameraPhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_TAKECAMERAPHOTO, REQUEST_TAKECAMERAPHOTO);
    }
  }

  static void takeGaleryPhotoWithPermissionCheck(SampleVideoPreviewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEGALERYPHOTO)) {
      target.takeGaleryPhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_TAKEGALERYPHOTO, REQUEST_TAKEGALERYPHOTO);
    }
  }

  static void onRequestPermissionsResult(SampleVideoPreviewActivity target, int requestCode,
      int[] grantResults) {
    // An unknown request code is ignored, so results for other requests are left to the activity.
    switch (requestCode) {
      case REQUEST_TAKECAMERAPHOTO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.takeCameraPhoto();
        }
      break;
      case REQUEST_TAKEGALERYPHOTO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.takeGaleryPhoto();
        }
      break;
      default:
      break;
    }
  }
}
