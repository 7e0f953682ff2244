package com.norrara.puzzle;

import android.content.Context;
import android.graphics.Bitmap;

import com.norrara.puzzle.Requests.ServisGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.robolectric.RuntimeEnvironment;

/** Test set-up through the API: a signed-in user and an uploaded image. */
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
}
