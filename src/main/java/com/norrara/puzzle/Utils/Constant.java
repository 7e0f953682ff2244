package com.norrara.puzzle.Utils;

/**
 * Server addresses, ad zone ids and timings. BASE_URL and TASK_REFRESH_REQUEST_PERIOD are read from
 * system properties once, when this class is loaded, so a run can point the app at another server.
 */
public class Constant {

    // Must end with "/", because Retrofit resolves the API routes against it.
    public static final String BASE_URL = System.getProperty("puzzle.base_url", "https://api.puzzle-app.example/");

    public static final String TOOLBAR_IMAGE_URI = BASE_URL + "img/toolbar.png";

    // Tapsell zone ids for the Persian banner and rewarded video.
    public static final String PERSIAN_BANNER_ID = "tapsell-banner-zone-id";
    public static final String PERSIAN_REWARD_ID = "tapsell-reward-zone-id";

    // Milliseconds between two polls of a task's state.
    public static final Integer TASK_REFRESH_REQUEST_PERIOD = Integer.getInteger("puzzle.task_refresh_ms", 5000);
}
