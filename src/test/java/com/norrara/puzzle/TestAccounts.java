package com.norrara.puzzle;

import android.content.Context;
import android.graphics.Bitmap;

import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.Requests.SpeakaApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

/**
 * Test set-up through the API: a signed-in user and an uploaded image; an API whose answers a test
 * makes up, and a wait for the app's calls in flight.
 */
public final class TestAccounts {

    private TestAccounts() {
    }

    /**
     * Registers a new English user on the stub server and stores its key as the signed-in "User"
     * of the "IDvalue" preferences, with the given language code. Returns the key.
     */
    public static String signIn(String languageCode) throws IOException {
        String key = ServisGenerator.speakaApi.register("", "", "2").execute().body().getApi_key();
        RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", Context.MODE_PRIVATE).edit()
                .putString("User", key).putString("language_code", languageCode).commit();
        return key;
    }

    /** Uploads a small JPEG as the user's image and returns its id. */
    public static String uploadImage(String key) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray());
        return ServisGenerator.speakaApi.uploadImage(
                MultipartBody.Part.createFormData("image", "image.jpeg", body), key).execute().body().getImage_id();
    }

    /** The app's one Retrofit client, as ServisGenerator builds it. */
    private static Retrofit appRetrofit() throws ReflectiveOperationException {
        Field retrofit = ServisGenerator.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        return (Retrofit) retrofit.get(null);
    }

    /** The app's API on the app's Retrofit settings, with every call answered by the interceptor. */
    public static SpeakaApi apiAnswering(Interceptor interceptor) throws ReflectiveOperationException {
        return appRetrofit().newBuilder()
                .client(new OkHttpClient.Builder().addInterceptor(interceptor).build())
                .build().create(SpeakaApi.class);
    }

    /**
     * Waits, without running the main looper, until every call of the app's API has been answered
     * and its callback posted to the main thread, where the callbacks then run in answer order.
     */
    public static void waitForAnswers() throws Exception {
        Dispatcher calls = ((OkHttpClient) appRetrofit().callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
