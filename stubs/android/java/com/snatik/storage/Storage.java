// Stand-in for com.snatik.storage.Storage (android-storage library, not served by the registry):
// the external storage path and directory creation, through java.io.File.
package com.snatik.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Storage {

    private final Context context;

    public Storage(Context context) {
        this.context = context;
    }

    /** The absolute path of the device's external storage. */
    public String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Creates the directory and any missing parents; true if it was created now. */
    public boolean createDirectory(String path) {
        return new File(path).mkdirs();
    }
}
