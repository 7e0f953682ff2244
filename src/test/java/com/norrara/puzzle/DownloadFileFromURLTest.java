/*
 * Runs DownloadFileFromURL against the stub server twice. Once it downloads a finished task's
 * video and compares the saved file with a fresh copy of what is served; once it uses an address
 * that does not exist. download starts a task and waits for the matching toast, which is the only
 * signal that the task has ended.
 */
package com.norrara.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.norrara.puzzle.Requests.Models.TaskModel;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.stub.ApiServer;
import com.norrara.puzzle.stub.Host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileFromURLTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void download(String id, String url, int toast) {
        new DownloadFileFromURL(app, id).execute(url);
        // Waits until the latest toast text equals the expected string.
        Host.waitUntil(() -> app.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savesTheReadyVideoAsServed() throws IOException {
        String key = TestAccounts.signIn("2");
        String id = ServisGenerator.speakaApi.submitTask(key, "301", TestAccounts.uploadImage(key)).execute()
                .body().getTask_id();
        TaskModel task;
        // Polls until statuscode is "2", when the task's video_address is set.
        do {
            task = ServisGenerator.speakaApi.getTask(key, id).execute().body();
        } while (!"2".equals(task.getStatuscode()));

        download(id, task.getVideo_address(), R.string.video_saved);
        try (InputStream served = new URL(task.getVideo_address()).openStream()) {
            // Fetches the served bytes a second time and compares them byte for byte with the
            // saved file.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(DownloadFileFromURL.getVideoFile(id).toPath()));
        }
    }

    @Test
    public void aFailedDownloadSaysSoAndWritesNoFile() {
        download("missing", server.baseUrl() + "video/missing.mp4", R.string.video_save_failed);
        // The stream fails to open before any output file is created, so no file exists for
        // "missing".
        assertFalse(DownloadFileFromURL.getVideoFile("missing").exists());
    }
}
