/*
 * Copies the bytes at one address into a per-id file in the public Movies folder, off the main
 * thread. doInBackground returns whether the copy finished, and AsyncTask hands that value to
 * onPostExecute on the main thread to choose the toast text. getVideoFile is static so a caller
 * can find where an id's video lands without running a task: id "42" goes to Movies/puzzle_42.mp4.
 */
package com.norrara.puzzle;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a made video into the device's public Movies folder as "puzzle_<id>.mp4", then tells
 * the user with a Toast whether it was saved.
 */
public class DownloadFileFromURL extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    private String id;

    public DownloadFileFromURL(Context mContext, String id) {
        this.mContext = mContext;
        this.id = id;
    }

    public static File getVideoFile(String id) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "puzzle_" + id + ".mp4");
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File file = getVideoFile(id);
        // Creates the Movies folder when it is absent, because FileOutputStream cannot create
        // missing parent folders.
        file.getParentFile().mkdirs();
        // The resources open in order, so if the address cannot be opened no output file is
        // created at all.
        try (InputStream input = new URL(urls[0]).openStream();
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end and may fill less than the whole buffer, so only count
            // bytes are written: a 20000-byte video goes out as 8192, 8192 and 3616.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        Toast.makeText(mContext, mContext.getResources().getString(saved ? R.string.video_saved : R.string.video_save_failed), Toast.LENGTH_SHORT).show();
    }
}
