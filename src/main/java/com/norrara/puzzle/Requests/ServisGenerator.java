package com.norrara.puzzle.Requests;

import android.os.Handler;
import android.os.Looper;

import com.norrara.puzzle.Utils.Constant;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app. Callbacks are posted to the Android main thread, so
 * they may touch views; without the executor Retrofit would run them on OkHttp's thread when it
 * does not detect Android (as under Robolectric).
 */
public class ServisGenerator {

    private static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Constant.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(mainThread)
            .build();

    public static SpeakaApi speakaApi = retrofit.create(SpeakaApi.class);
}
